/*
 * Read-only Gson model holding only a title string decoded from the title key.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class RecommendationPage {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
