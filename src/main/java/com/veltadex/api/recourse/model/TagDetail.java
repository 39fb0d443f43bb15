package com.veltadex.api.recourse.model;

import com.google.gson.annotations.SerializedName;

public class TagDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("wtag_id")
    private String wtagId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWtagId() {
        return wtagId;
    }
}
