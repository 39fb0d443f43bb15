package com.veltadex.fanta.feature.discoverypeople.model;

import com.google.gson.annotations.SerializedName;

/**
 * A banner of the discover people page that opens a Weixin mini program: its image, the mini
 * program's original id and the page path inside it.
 */
public class MiniprogramEntry {

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("origin_id")
    private String originId;

    @SerializedName("path")
    private String path;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOriginId() {
        return originId;
    }

    public String getPath() {
        return path;
    }
}
