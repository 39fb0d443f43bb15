/*
 * Comment returned after postComment, holding the id and content as the server sent them back.
 */
package com.veltadex.api.suggest.model;

import com.google.gson.annotations.SerializedName;

public class CommentResult {

    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
