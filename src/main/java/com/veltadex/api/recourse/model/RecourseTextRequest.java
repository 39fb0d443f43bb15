/*
 * Body of the text answer post, holding the one content string set before sending.
 */
package com.veltadex.api.recourse.model;

import com.google.gson.annotations.SerializedName;

public class RecourseTextRequest {

    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
