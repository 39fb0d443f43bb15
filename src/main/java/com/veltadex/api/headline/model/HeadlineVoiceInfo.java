/*
 * Gson model of a voice clip with id, url and duration. The duration is kept as a string, so it
 * needs parsing before any arithmetic.
 */
package com.veltadex.api.headline.model;

import com.google.gson.annotations.SerializedName;

public class HeadlineVoiceInfo {

    @SerializedName("duration")
    private String duration;

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
