/*
 * Request body for a post with an image list, a visibility flag and text. It is filled by setters
 * before Gson serializes it.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostBody {
    @SerializedName("images")
    private List<String> images;

    @SerializedName("is_public")
    private Boolean isPublic;

    @SerializedName("content")
    private String content;

    @SerializedName("source")
    private String source;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }
}
