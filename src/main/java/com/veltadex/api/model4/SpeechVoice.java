/*
 * Gson model of a speech's audio that is filled from JSON and can also be changed through setters.
 * It carries two parallel sets of fields, the voice_* ones and the plain url, duration and hls_url
 * ones, and no method copies values between them.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 说说语音
 */

public class SpeechVoice {
    @SerializedName("hls_voice_url")
    private String hlsVoiceUrl;

    public String getHlsVoiceUrl() {
        return hlsVoiceUrl;
    }

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * is_available, is_supported and support_count have no accessors here.
     */
    @SerializedName("is_available")
    private Boolean isAvailable;

    @SerializedName("is_done")
    private Boolean done;

    public Boolean getDone() {
        return done;
    }
    public void setDone(Boolean done) {
        this.done = done;
    }

    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("support_count")
    private Integer supportCount;

    /**
     * voice_duration and duration are separate fields; setting one leaves the other unchanged.
     */
    @SerializedName("voice_duration")
    private Integer voiceDuration;

    public Integer getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(Integer voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    @SerializedName("voice_id")
    private String voiceId;

    public String getVoiceId() {
        return voiceId;
    }
    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    /**
     * voice_size has no setter of its own; setFileSize writes this field.
     */
    @SerializedName("voice_size")
    private Integer voiceSize;

    public Integer getVoiceSize() {
        return voiceSize;
    }

    @SerializedName("voice_url")
    private String voiceUrl;

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    @SerializedName("speech_id")
    private String speechId;

    public String getSpeechId() {
        return speechId;
    }

    /**
     * hls_url is distinct from hls_voice_url, and each getter returns only its own field.
     */
    @SerializedName("hls_url")
    private String hlsUrl;

    public String getHlsUrl() {
        return hlsUrl;
    }

    @SerializedName("original_url")
    private String originalUrl;

    public String getOriginalUrl() {
        return originalUrl;
    }

    @SerializedName("duration")
    private Integer duration;

    public Integer getDuration() {
        return duration;
    }

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Marked transient, so Gson neither writes nor reads it; the path lives only on the in-memory
     * object and is lost after a JSON round trip.
     */
    private transient String filePath;

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores into voiceSize, which Gson writes under voice_size.
     */
    public void setFileSize(Integer voiceSize) {
        this.voiceSize = voiceSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
