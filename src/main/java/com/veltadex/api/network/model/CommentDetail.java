/*
 * Gson model of a comment's content, id and likings_count.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class CommentDetail {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    /**
     * Boxed Integer read from likings_count; it is null, not zero, when the key is absent, so
     * unboxing it would throw.
     */
    @SerializedName("likings_count")
    private Integer likingsCount;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }
}
