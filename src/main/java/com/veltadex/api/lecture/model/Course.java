package com.veltadex.api.lecture.model;

import com.google.gson.annotations.SerializedName;

public class Course {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("narrow_image")
    private String narrowImage;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNarrowImage() {
        return narrowImage;
    }
}
