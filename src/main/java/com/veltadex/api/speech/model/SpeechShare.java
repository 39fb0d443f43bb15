/*
 * Id and title of a speech, used by search, the tagged getSpeeches and the self speech_shares
 * listing.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechShare {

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
