/*
 * Gson target for the response of VoiceService.publishVoice, giving the voice id, a plain url and
 * an HLS url, plus duration and size as integers.
 */
package com.veltadex.network.model;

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

    public Voice() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
