package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

/**
 * Voice info of a course lesson: the shared voice info fields plus the title and cover shown while
 * it plays.
 */
public class VoiceInfo extends com.veltadex.api.model.VoiceInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("cover")
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
