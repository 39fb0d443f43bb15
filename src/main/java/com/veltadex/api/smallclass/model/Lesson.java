/*
 * Gson-mapped lesson with an id and a title, read through getters.
 */
package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;

public class Lesson {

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
