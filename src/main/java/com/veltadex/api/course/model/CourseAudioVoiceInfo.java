/*
 * Read-only voice file description that Gson fills from the duration, hls_url, id, size and url
 * keys.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class CourseAudioVoiceInfo {

    /**
     * Numbers use Integer, not int, so a key absent from the response reads back as null rather
     * than 0, and callers must check before unboxing.
     */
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


    public Integer getDuration() {
        return duration;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getId() {
        return id;
    }

    public Integer getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
