/*
 * Read-only Gson model of a forwarded article's id and title, both null when missing.
 */
package com.veltadex.api.forward.model;

import com.google.gson.annotations.SerializedName;

public class ForwardArticle {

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
