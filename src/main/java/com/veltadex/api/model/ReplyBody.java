/*
 * Plain reply payload: the caller sets parentId and content, and Gson maps them to "parent_id" and
 * "content".
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class ReplyBody {

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
