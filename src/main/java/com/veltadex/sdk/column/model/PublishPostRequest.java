/*
 * Write-only Gson body for PostService.publish, carrying the post's title and content under those
 * JSON keys.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class PublishPostRequest {

    @SerializedName("content")
    private String content;

    @SerializedName("title")
    private String title;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
