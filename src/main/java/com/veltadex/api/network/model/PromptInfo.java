/*
 * Gson model with two separate string keys, content and text; either may be null independently of
 * the other.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class PromptInfo {

    @SerializedName("content")
    private String content;

    @SerializedName("text")
    private String text;

    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }
}
