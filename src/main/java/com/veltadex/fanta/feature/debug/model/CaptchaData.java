/*
 * Gson model holding one captcha field, read from the JSON key "image" and exposed read-only.
 */
package com.veltadex.fanta.feature.debug.model;

import com.google.gson.annotations.SerializedName;

public final class CaptchaData {
    @SerializedName("image")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
