/*
 * Body for ReplyService.createReply. A duration, a media id and a source are set through setters
 * before Gson serializes it.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class VoiceReplyRequest {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("source")
    private String source;

    /**
     * Boxed, so an unset duration stays null.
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
