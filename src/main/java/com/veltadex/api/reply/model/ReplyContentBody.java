/*
 * Body of the reply edit PUT, carrying only the replacement content string.
 */
package com.veltadex.api.reply.model;

import com.google.gson.annotations.SerializedName;

public class ReplyContentBody {

    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
