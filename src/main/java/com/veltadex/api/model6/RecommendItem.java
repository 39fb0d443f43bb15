/*
 * Gson model of one recommendation with description, id, image, title and type strings; the
 * recommendations and recommends endpoints return it in lists.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class RecommendItem {

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("title")
    private String title;

    /**
     * Type is kept as a raw string; nothing here checks its value.
     */
    @SerializedName("type")
    private String type;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
