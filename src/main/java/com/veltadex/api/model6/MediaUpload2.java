/*
 * Setter-only request body that Gson writes under its snake_case keys.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class MediaUpload2 {

    @SerializedName("answer_id")
    private String answerId;

    /**
     * Boxed Integer, so it stays null if never set, and Gson omits null fields by default;
     * setDuration(12) with setMediaId("m1") gives duration 12 and media_id "m1", with the other
     * keys left out.
     */
    @SerializedName("duration")
    private Integer duration;

    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("source")
    private String source;

    @SerializedName("style_id")
    private String styleId;

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
