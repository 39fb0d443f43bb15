/*
 * Holds a voice clip's media id, duration and source, set through setters; it is the type
 * ReplyDraft uses for its voice.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class VoiceInfo {
    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("source")
    private String source;

    /**
     * Stores the given duration as-is; no unit is fixed here.
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
