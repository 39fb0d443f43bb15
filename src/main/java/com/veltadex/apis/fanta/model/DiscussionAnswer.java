/*
 * One discussion entry from DiscussionApi.getAnswers, with content, id and role strings; any key
 * missing from the reply leaves its field null.
 */
package com.veltadex.apis.fanta.model;

import com.google.gson.annotations.SerializedName;

public class DiscussionAnswer {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    @SerializedName("role")
    private String role;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }
}
