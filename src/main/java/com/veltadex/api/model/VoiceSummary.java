/*
 * Reads the same id, duration, size and url keys as VoiceInfo, without hls_url, and exposes only
 * duration and id.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class VoiceSummary {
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

    public String getId() {
        return id;
    }
}
