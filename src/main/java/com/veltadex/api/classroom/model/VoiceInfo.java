package com.veltadex.api.classroom.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.VoiceTarget;

public class VoiceInfo {

    @SerializedName("cover")
    private String cover;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("hls_url")
    private String hlsUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("original_url")
    private String originalUrl;

    @SerializedName("size")
    private Integer size;

    @SerializedName("target")
    private VoiceTarget target;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("file_path")
    private String filePath;

    @SerializedName("local_url")
    private String localUrl;


    public String getCover() {
        return cover;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public VoiceTarget getTarget() {
        return target;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
