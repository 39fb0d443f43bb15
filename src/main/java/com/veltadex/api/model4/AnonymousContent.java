/*
 * Request body with write-only setters; Gson serializes the text and the anonymity flag under the
 * keys content and is_anonymous.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 匿名内容
 */

public class AnonymousContent {
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
    @SerializedName("is_anonymous")
    private Boolean anonymous;

    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }
}
