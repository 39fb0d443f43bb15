/*
 * A single "content" string with both a getter and a setter, so Gson can use it to read or to
 * write.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class TextContent {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
