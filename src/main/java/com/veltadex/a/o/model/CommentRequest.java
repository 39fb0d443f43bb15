/*
 * Gson request body with parent_id and content; a null parentId is left out of the JSON under
 * Gson's default settings.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class CommentRequest {

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("content")
    private String content;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
