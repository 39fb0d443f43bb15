/*
 * Gson model of share text and an image, read from the description and image keys; absent keys
 * stay null.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
