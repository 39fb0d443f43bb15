/*
 * Gson model of an answer, either audio with a duration or text. The support flag and count have
 * setters so the decoded object can be updated in place. Every other field is read-only.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("id")
    private String id;

    @SerializedName("audio_url")
    private String audioUrl;

    @SerializedName("text")
    private String text;

    /**
     * Boxed, like every number and flag here, so each is null when its key is missing.
     */
    @SerializedName("duration")
    private Integer duration;

    /**
     * The version is kept as a string and is never parsed here.
     */
    @SerializedName("version")
    private String version;

    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("supports_count")
    private Integer supportCount;

    @SerializedName("is_reanswerable")
    private Boolean isReanswerable;

    public String getId() {
        return id;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getText() {
        return text;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getVersion() {
        return version;
    }

    public Boolean isSupported() {
        return isSupported;
    }

    public void setSupported(Boolean isSupported) {
        this.isSupported = isSupported;
    }

    public Integer getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(Integer supportCount) {
        this.supportCount = supportCount;
    }

    public Boolean isReanswerable() {
        return isReanswerable;
    }
}
