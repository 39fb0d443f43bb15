package com.veltadex.api.course.model;

/**
 * A lecture's audio or video file as the player reads it. The course APIs answer with
 * model2.MediaFile, which is one; Gson fills that.
 * Gson can build this class itself (an empty one); the values come from model2.MediaFile, which
 * overrides every getter.
 */
public class MediaFile {

    public String getDuration() {
        return null;
    }

    public String getHlsUrl() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getOriginalUrl() {
        return null;
    }

    public Integer getSize() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
