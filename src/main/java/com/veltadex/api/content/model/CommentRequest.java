/*
 * Request body for posting a comment, serialized by Gson with a single content field.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class CommentRequest {

    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

}
