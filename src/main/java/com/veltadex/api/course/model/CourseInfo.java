/*
 * Write-only course summary: the setters fill id, image and name, and Gson reads the fields
 * directly when serializing, so no getters are needed.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class CourseInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("name")
    private String name;


    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
