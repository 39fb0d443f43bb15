/*
 * Request payload for a reply, filled by the caller through setters and mapped by Gson to its
 * snake_case keys; isAnonymous is a Boolean, so it stays null until it is set.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class AnonymousReplyBody {

    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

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

    public void setIsAnonymous(Boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }
}
