/*
 * Audio file description decoded by Gson, with duration, size, id and three URL fields, plus two
 * local-only fields. Every decoded field except original_url has a setter, so an object can also
 * be built or edited in code.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class AudioInfo {

    @SerializedName("original_url")
    private String originalUrl;
    @SerializedName("duration")
    private Integer duration;
    @SerializedName("hls_url")
    private String hlsUrl;
    @SerializedName("id")
    private String id;
    @SerializedName("size")
    private Integer size;
    @SerializedName("url")
    private String url;

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * Marked transient, so Gson skips this field and localUrl when decoding and encoding. Both
     * hold values only after setFilePath or setLocalUrl are called, and both are null in any
     * object freshly decoded from JSON.
     */
    private transient String filePath;

    private transient String localUrl;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
