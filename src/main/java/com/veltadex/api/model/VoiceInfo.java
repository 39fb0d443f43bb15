/*
 * Holds a voice recording's id, duration, size, URL and HLS URL, read by Gson from JSON. The first
 * four have setters, so an instance can be built or changed in code. hls_url is set only by
 * parsing, since it has no setter.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class VoiceInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("duration")
    private Integer duration;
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

    @SerializedName("hls_url")
    private String hlsUrl;

    public String getHlsUrl() {
        return hlsUrl;
    }
}
