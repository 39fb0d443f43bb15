/*
 * Write-only request body carrying a title and a description under JSON keys of the same names,
 * set through its two setters.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class ContentDraft {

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
