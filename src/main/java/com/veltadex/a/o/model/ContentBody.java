/*
 * Write-only request body with one content string; it has no getter.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ContentBody {

    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
