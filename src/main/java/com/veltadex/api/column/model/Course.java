package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

/**
 * Column as the player and downloads see it: the shared course model plus its cover and purchase
 * flag.
 */
public class Course extends com.veltadex.api.network.model.Course {

    @SerializedName("cover")
    private String cover;

    @SerializedName("is_purchased")
    private Boolean isPurchased;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Boolean getIsPurchased() {
        return isPurchased;
    }
}
