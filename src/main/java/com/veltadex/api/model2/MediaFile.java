/*
 * Gson-mapped media file returned by VoiceService.publishVoice, extending the course model
 * MediaFile with URLs, size and duration, plus two fields set only locally.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class MediaFile extends com.veltadex.api.course.model.MediaFile {
    @SerializedName("duration")
    private String duration;
    @SerializedName("hls_url")
    private String hlsUrl;
    @SerializedName("id")
    private String id;
    @SerializedName("size")
    private Integer size;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("url")
    private String url;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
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

    /**
     * transient, so Gson neither reads nor writes filePath and localUrl; they start null after
     * parsing and are set only through their setters.
     */
    private transient String filePath;

    private transient String localUrl;

    /**
     * Returns the same hls_url value as getHlsUrl.
     */
    public String getPlayerHlsUrl() {
        return hlsUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @SerializedName("original_url")
    private String originalUrl;

    public String getOriginalUrl() {
        return originalUrl;
    }
}
