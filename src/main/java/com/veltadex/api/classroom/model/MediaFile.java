package com.veltadex.api.classroom.model;

import com.veltadex.api.model.AudioTarget;

/**
 * A class's media file as the player reads it. The class APIs answer with api.model.MediaFile,
 * which is one; Gson fills that.
 * Gson can build this class itself (an empty one); the values come from api.model.MediaFile, which
 * overrides every getter.
 */
public class MediaFile {

    public Integer getDuration() {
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

    public AudioTarget getTarget() {
        return null;
    }

    public String getTargetType() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
