/*
 * Gson-mapped comment with content and id; ReplyItem subclasses it, and Reply's comment list is
 * filled with ReplyItem objects.
 */
package com.veltadex.api.reply.model;

import com.google.gson.annotations.SerializedName;

public class ReplyComment {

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
