package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.UserAccount;

public class Course {

    @SerializedName("author")
    private UserAccount author;

    @SerializedName("cover")
    private String cover;

    @SerializedName("id")
    private String id;

    @SerializedName("is_purchased")
    private boolean isPurchased;

    @SerializedName("name")
    private String name;


    public UserAccount getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public boolean getIsPurchased() {
        return isPurchased;
    }

    public String getName() {
        return name;
    }
}
