/*
 * Gson model for an audio item with a duration, a plain URL, an HLS URL and a label read from the
 * response JSON; missing keys stay null.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class Audio {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("hls_url")
    private String hlsUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @SerializedName("label")
    private String label;

    public String getLabel() {
        return label;
    }
}
