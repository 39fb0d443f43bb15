/*
 * One entry returned by getSpeechesByTag: Gson fills the nested speech object and a type string,
 * and the setters let callers build or adjust items by hand.
 */
package com.veltadex.api.topic.model;

import com.google.gson.annotations.SerializedName;

public class SpeechItem {

    @SerializedName("speech")
    private SpeechDetail speechDetail;

    @SerializedName("type")
    private String type;

    public SpeechDetail getSpeechDetail() {
        return speechDetail;
    }

    public void setSpeechDetail(SpeechDetail speechDetail) {
        this.speechDetail = speechDetail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
