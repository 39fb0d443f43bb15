/*
 * Holds one content string, written by setContent and encoded by Gson under the content key.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ContentBody2 {
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
