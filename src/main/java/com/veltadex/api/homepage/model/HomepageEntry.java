/*
 * Gson model of one home page entry with id, title, image and url strings, each null when missing.
 * HomepageApi.getEntries returns these in lists.
 */
package com.veltadex.api.homepage.model;

import com.google.gson.annotations.SerializedName;

public class HomepageEntry {

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
