/*
 * Write-only Gson body for postTextAnswer, holding only the answer text under content.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class ReplyTracker {

    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
