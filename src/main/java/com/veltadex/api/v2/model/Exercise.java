/*
 * Gson model with id, title and description strings; Gson maps by SerializedName keys, so where
 * the description field sits has no effect.
 */
package com.veltadex.api.v2.model;

import com.google.gson.annotations.SerializedName;

public class Exercise {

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

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
