/*
 * Request body for a new post with title, content and an anonymity flag; for example, setting only
 * content yields {"content":"..."} under Gson's defaults.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class PostRequest {

    @SerializedName("content")
    private String content;

    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    @SerializedName("title")
    private String title;

    public void setContent(String content) {
        this.content = content;
    }

    public void setAnonymous(Boolean anonymous) {
        isAnonymous = anonymous;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
