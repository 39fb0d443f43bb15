/*
 * Reply request payload with text and image references, filled by setters and mapped by Gson to
 * its keys.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageReplyBody {

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("content")
    private String content;

    @SerializedName("images")
    private List<String> images;

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the given list itself, so changes made to it before serialization appear in the
     * output.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
