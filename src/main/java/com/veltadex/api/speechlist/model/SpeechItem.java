/*
 * Tag listing entry that pairs a type string with the nested speech; both have setters, and speech
 * is null when the key is missing, so read it with a check.
 */
package com.veltadex.api.speechlist.model;

import com.google.gson.annotations.SerializedName;

public class SpeechItem {

    @SerializedName("speech")
    private SpeechDetail speech;

    @SerializedName("type")
    private String type;

    public SpeechDetail getSpeech() {
        return speech;
    }

    public void setSpeech(SpeechDetail speech) {
        this.speech = speech;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
