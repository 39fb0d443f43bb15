/*
 * Single-field request payload whose content Gson maps to the "content" key.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class ContentBody {
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
