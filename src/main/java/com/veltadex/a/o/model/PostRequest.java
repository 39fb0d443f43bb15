/*
 * Write-only request body with title, content and an anonymous flag; anonymous is primitive, so
 * Gson always writes it, as false if setAnonymous is never called.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class PostRequest {

    @SerializedName("anonymous")
    private boolean anonymous;

    @SerializedName("content")
    private String content;

    @SerializedName("title")
    private String title;

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
