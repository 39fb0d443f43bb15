/*
 * Gson target for one entry of a recommendation list, holding an album, a speech and a target_type
 * string; any of these is null when the JSON omits it.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class RecommendItem {
    @SerializedName("album")
    private Album album;
    @SerializedName("icon")
    private String icon;
    @SerializedName("speech")
    private Speech speech;
    @SerializedName("target_type")
    private String targetType;

    public RecommendItem() {
    }

    public Album getAlbum() {
        return album;
    }

    public Speech getSpeech() {
        return speech;
    }

    public String getTargetType() {
        return targetType;
    }

}
