/*
 * Request body naming an uploaded media item by id, with its source and duration; with Gson's
 * defaults, fields left unset are omitted from the JSON.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class MediaRequest {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("source")
    private String source;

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
