/*
 * Request body describing one media item by duration, ids and source. Callers fill it through
 * setters before Gson serializes it.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class MediaUploadBody {
    @SerializedName("duration")
    private Integer duration;

    @SerializedName("qiniu_id")
    private String qiniuId;

    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("source")
    private String source;

    /**
     * duration is boxed, so leaving it unset sends no duration key at all rather than zero, under
     * Gson's default null handling.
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
