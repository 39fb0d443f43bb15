package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnVoiceInfo {

    @SerializedName("duration")
    private String duration;

    @SerializedName("hls_url")
    private String hlsUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("size")
    private String size;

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

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
