/*
 * Request body that Gson sends as a single text field under the key "content".
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ContentRequest {
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
