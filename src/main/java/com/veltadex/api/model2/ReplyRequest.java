/*
 * Write-only request body with reply content and a parent_id, each set separately through its own
 * setter.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ReplyRequest {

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
