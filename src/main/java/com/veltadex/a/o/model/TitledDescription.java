/*
 * Write-only Gson body holding a title and a description; with no getters, the values set here are
 * read only when Gson serializes the object.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class TitledDescription {

    @SerializedName("description")
    private String description;

    @SerializedName("title")
    private String title;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
