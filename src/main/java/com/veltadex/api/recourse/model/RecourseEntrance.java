package com.veltadex.api.recourse.model;

import com.google.gson.annotations.SerializedName;

/**
 * The quick-ask entrance of a category page: a tag (id, name, settings) with its title and link.
 */
public class RecourseEntrance extends com.veltadex.api.model3.Tag {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
