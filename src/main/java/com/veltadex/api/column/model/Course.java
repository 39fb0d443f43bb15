package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.UserAccount;

/**
 * Column as the player and downloads see it: the shared course model plus its author, cover and
 * purchase flag.
 */
public class Course extends com.veltadex.api.network.model.Course {

    @SerializedName("author")
    private UserAccount author;

    @SerializedName("cover")
    private String cover;

    @SerializedName("is_purchased")
    private Boolean isPurchased;

    public UserAccount getAuthor() {
        return author;
    }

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
