/*
 * Gson model of a course's id, name and narrow_image value; each is null when its key is absent.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CourseInfo {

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
