/*
 * Gson model holding content and id strings; unlike the fanta DiscussionAnswer it has no role
 * field.
 */
package com.veltadex.api.user.model;

import com.google.gson.annotations.SerializedName;

public class DiscussionAnswer {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
