/*
 * Extends the classroom package's MediaFile with an audio file's id, size, duration, playback URLs
 * and the target it belongs to. All of these are read by Gson from JSON, and all can be changed
 * through setters.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class MediaFile extends com.veltadex.api.classroom.model.MediaFile {
    @SerializedName("duration")
    private Integer duration;

    @SerializedName("id")
    private String id;

    @SerializedName("player_hls_url")
    private String playerHlsUrl;

    @SerializedName("player_url")
    private String playerUrl;

    @SerializedName("size")
    private Integer size;

    @SerializedName("target")
    private AudioTarget target;

    @SerializedName("target_type")
    private String targetType;

    /**
     * Boxed Integer read from "duration". It is null if the key is missing, so check it before
     * unboxing.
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

    public AudioTarget getTarget() {
        return target;
    }

    public void setTarget(AudioTarget target) {
        this.target = target;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /**
     * getHlsUrl, getOriginalUrl and getUrl read the same two fields as getPlayerHlsUrl and
     * getPlayerUrl. So setPlayerUrl changes what both getUrl and getOriginalUrl return, and
     * setPlayerHlsUrl changes what getHlsUrl returns.
     */
    public String getHlsUrl() {
        return playerHlsUrl;
    }

    public String getOriginalUrl() {
        return playerUrl;
    }

    public String getUrl() {
        return playerUrl;
    }
}
