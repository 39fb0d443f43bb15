/*
 * Request body carrying one text under the JSON key "content", filled through setContent.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class ContentRequest {
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
