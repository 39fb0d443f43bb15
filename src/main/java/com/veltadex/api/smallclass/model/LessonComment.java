/*
 * Gson-mapped lesson comment with content and id, read through getters.
 */
package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;

public class LessonComment {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
