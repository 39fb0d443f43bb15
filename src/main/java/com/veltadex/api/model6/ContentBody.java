/*
 * Request body carrying a single content string, which Gson writes under the key "content".
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ContentBody {
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
