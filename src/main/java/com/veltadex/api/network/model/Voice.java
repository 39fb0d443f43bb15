/*
 * Gson maps an audio track into each element of the ColumnVoiceService lists. It holds a plain
 * player URL and an HLS URL, a size and a duration, and a nested VoiceTarget with a target_type
 * string. Setters on most fields let the object change after parsing.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Voice {

    @SerializedName("duration")
    private Integer duration;
    @SerializedName("id")
    private String id;
    /**
     * Kept separate from playerUrl; both are parsed from their own keys, and neither is derived
     * from the other.
     */
    @SerializedName("player_hls_url")
    private String playerHlsUrl;
    @SerializedName("player_url")
    private String playerUrl;
    @SerializedName("size")
    private Integer size;
    /**
     * The item the voice belongs to; targetType is stored as a separate string and is not checked
     * against it.
     */
    @SerializedName("target")
    private VoiceTarget target;
    @SerializedName("target_type")
    private String targetType;

    /**
     * Boxed, so it is null when "duration" is absent; the unit is not stated here.
     */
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

    public VoiceTarget getTarget() {
        return target;
    }

    public void setTarget(VoiceTarget target) {
        this.target = target;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
