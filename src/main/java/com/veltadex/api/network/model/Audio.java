/*
 * Gson maps an audio clip into this class; Article, Lesson and Liking each hold one under the key
 * "voice".
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Audio {

    @SerializedName("duration")
    private Integer duration;
    @SerializedName("id")
    private String id;
    @SerializedName("size")
    private Integer size;
    @SerializedName("url")
    private String url;

    /**
     * Boxed Integer, so a missing key yields null; the unit is not stated here.
     */
    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
