/*
 * Another one-field description holder, matching DescriptionBody and DescriptionRequest key for
 * key.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class DescriptionUpdate {

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
