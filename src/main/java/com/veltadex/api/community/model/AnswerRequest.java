/*
 * Body of postAnswer with one text value under the JSON key content.
 */
package com.veltadex.api.community.model;

import com.google.gson.annotations.SerializedName;

public class AnswerRequest {

    @SerializedName("content")
    private String content;


    public void setContent(String content) {
        this.content = content;
    }
}
