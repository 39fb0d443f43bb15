/*
 * Read-only Gson model of voice details, the type Answer uses for both answer and voice. Its keys
 * overlap those of SpeechVoice and add player_url, but it has no setters, and is_available,
 * is_done, is_supported, support_count and voice_size have no getters.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 语音详情
 */

public class VoiceDetail {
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

    @SerializedName("is_available")
    private Boolean isAvailable;

    @SerializedName("is_done")
    private Boolean isDone;

    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("player_url")
    private String playerUrl;

    public String getPlayerUrl() {
        return playerUrl;
    }

    @SerializedName("support_count")
    private Integer supportCount;

    /**
     * voice_duration and duration are independent fields; neither getter falls back to the other
     * when its own value is null.
     */
    @SerializedName("voice_duration")
    private Integer voiceDuration;

    public Integer getVoiceDuration() {
        return voiceDuration;
    }

    @SerializedName("voice_id")
    private String voiceId;

    public String getVoiceId() {
        return voiceId;
    }

    @SerializedName("voice_size")
    private Integer voiceSize;

    @SerializedName("speech_id")
    private String speechId;

    public String getSpeechId() {
        return speechId;
    }

    /**
     * hls_url and hls_voice_url are separate keys, each returned only by its own getter.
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
}
