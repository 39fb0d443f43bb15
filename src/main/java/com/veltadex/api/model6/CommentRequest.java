/*
 * Request body for posting a comment, serialized by Gson under the keys shown, with text, a public
 * flag and images.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentRequest {

    /**
     * This field has no setter, so it stays null and default Gson settings leave it out; text goes
     * through "content".
     */
    @SerializedName("comment")
    private String comment;
    @SerializedName("is_public")
    private Boolean isPublic;
    @SerializedName("content")
    private String content;
    @SerializedName("images")
    private List<String> images;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }
}
