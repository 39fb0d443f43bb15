/*
 * One id-and-title entry, returned alone by getFreeAnswers and in lists inside RecommendationPage.
 */
package com.veltadex.apis.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Recommendation {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
