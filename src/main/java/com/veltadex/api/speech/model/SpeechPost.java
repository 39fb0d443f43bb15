/*
 * Post on a speech, read from the body of getPosts; only id and content are mapped.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechPost {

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
