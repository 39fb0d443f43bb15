/*
 * Model of a video file with id, duration, size, several playback URLs and a target reference. Id,
 * size, player URLs, target and target type have getters and setters, while duration, hls_url and
 * original_url are read-only. Numbers are boxed Integers and may be null.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class VideoInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("size")
    private Integer size;

    @SerializedName("player_url")
    private String playerUrl;

    @SerializedName("player_hls_url")
    private String playerHlsUrl;

    @SerializedName("target_type")
    private String targetType;

    /**
     * The target object is always mapped as a VoiceInfo; targetType is a separate string and does
     * not change that type.
     */
    @SerializedName("target")
    private VoiceInfo target;

    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayerHlsUrl() {
        return playerHlsUrl;
    }

    public void setPlayerHlsUrl(String playerHlsUrl) {
        this.playerHlsUrl = playerHlsUrl;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public VoiceInfo getTarget() {
        return target;
    }

    public void setTarget(VoiceInfo target) {
        this.target = target;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /**
     * hls_url and player_hls_url are distinct JSON keys held in separate fields; neither getter
     * falls back to the other.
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
}
