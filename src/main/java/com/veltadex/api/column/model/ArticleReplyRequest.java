/*
 * Body for an article reply with content and parent_id. Under Gson's default settings, a field
 * left null is omitted from the JSON.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ArticleReplyRequest {

    @SerializedName("content")
    private String content;

    @SerializedName("parent_id")
    private String parentId;


    public void setContent(String content) {
        this.content = content;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
