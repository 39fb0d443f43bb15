/*
 * Gson model for the voice item returned by VoiceApi; beside the URL it maps duration, size and an
 * HLS URL, left null when absent.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class Voice {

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

    public String getUrl() {
        return url;
    }
}
