package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Album {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("narrow_image")
    private String narrowImage;


    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNarrowImage(String narrowImage) {
        this.narrowImage = narrowImage;
    }
}
