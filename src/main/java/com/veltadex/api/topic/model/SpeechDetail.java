/*
 * Gson model for the speech object nested in SpeechItem, carrying its id and title as strings.
 */
package com.veltadex.api.topic.model;

import com.google.gson.annotations.SerializedName;

public class SpeechDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
