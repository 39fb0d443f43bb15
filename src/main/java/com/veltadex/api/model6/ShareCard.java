/*
 * Share card data read by Gson. Getters expose image, name, summary and title; id, target id,
 * target type and the card type are filled but have no getters. Each getter returns null when its
 * key is missing.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ShareCard {
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    @SerializedName("name")
    private String name;
    @SerializedName("summary")
    private String summary;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
