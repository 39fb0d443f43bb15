/*
 * Request body for an upload carrying media identifiers, source, duration, content and title.
 * Callers fill it through setters before Gson serializes it.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class UploadBody {
    @SerializedName("qiniu_id")
    private String qiniuId;

    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("source")
    private String source;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("content")
    private String content;

    /**
     * The boxed Integer lets callers leave duration out entirely, because with Gson's default
     * settings a null field produces no key.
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

    /**
     * title is declared below the setters but is mapped by Gson like the other fields.
     */
    @SerializedName("title")
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
