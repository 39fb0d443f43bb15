/*
 * Video entry decoded by Gson, with a column, duration, id, two player URLs, size, a nested target
 * and the target type. The HLS player URL is decoded but has no getter.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class VideoItem {
    @SerializedName("column")
    private ColumnBrief column;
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
    /**
     * Always decoded as VideoTarget whatever target_type holds, so callers can check getTargetType
     * before relying on it.
     */
    @SerializedName("target")
    private VideoTarget target;
    @SerializedName("target_type")
    private String targetType;

    public ColumnBrief getColumn() {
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

    public VideoTarget getTarget() {
        return target;
    }

    public String getTargetType() {
        return targetType;
    }
}
