/*
 * Request body that describes an upload by key, source and duration, each set through its own
 * setter and serialized by Gson; unset fields stay null.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 上传请求参数
 */

public class UploadRequest {
    @SerializedName("duration")
    private Integer duration;

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
    @SerializedName("key")
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
    @SerializedName("source")
    private String source;

    public void setSource(String source) {
        this.source = source;
    }
}
