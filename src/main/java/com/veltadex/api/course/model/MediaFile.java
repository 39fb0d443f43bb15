package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.AudioTarget;

public class MediaFile {

    @SerializedName("duration")
    private String duration;

    @SerializedName("hls_url")
    private String hlsUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("original_url")
    private String originalUrl;

    @SerializedName("size")
    private Integer size;

    @SerializedName("target")
    private AudioTarget target;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("url")
    private String url;


    public String getDuration() {
        return duration;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getId() {
        return id;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public Integer getSize() {
        return size;
    }

    public AudioTarget getTarget() {
        return target;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getUrl() {
        return url;
    }
}
