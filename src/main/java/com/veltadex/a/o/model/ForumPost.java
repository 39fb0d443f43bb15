/*
 * Read-only Gson model with id, title and description strings; FeedActivity uses it as its post
 * payload.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ForumPost {

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
