package com.veltadex.api.recourse.model;

import com.google.gson.annotations.SerializedName;

public class RecourseEntrance {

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
