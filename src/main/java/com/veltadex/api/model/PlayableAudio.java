/*
 * Models a playable audio item read by Gson: id, size, duration, two player URLs, the target it
 * belongs to and a CourseSummary for its column. The player_hls_url and target_type fields are
 * read but have no getters; the rest are exposed read-only.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class PlayableAudio {
    @SerializedName("id")
    private String id;
    @SerializedName("size")
    private Integer size;
    @SerializedName("duration")
    private Integer duration;
    @SerializedName("player_hls_url")
    private String playerHlsUrl;
    @SerializedName("player_url")
    private String playerUrl;
    @SerializedName("target")
    private AudioTarget target;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("column")
    private CourseSummary column;

    public CourseSummary getColumn() {
        return column;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public Integer getSize() {
        return size;
    }

    public AudioTarget getTarget() {
        return target;
    }
}
