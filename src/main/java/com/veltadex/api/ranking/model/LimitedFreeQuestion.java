/*
 * Gson model of a question in the limited-free ranking, holding its id and title strings.
 */
package com.veltadex.api.ranking.model;

import com.google.gson.annotations.SerializedName;

public class LimitedFreeQuestion {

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
