/*
 * Mutable Gson model of a lecture's id, name and image, each with a getter and setter. Fields
 * whose keys are missing from the JSON stay null until set, so callers should null-check them
 * before display.
 */
package com.veltadex.api.lecture.model;

import com.google.gson.annotations.SerializedName;

public class LectureInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
