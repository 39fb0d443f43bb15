/*
 * Gson fills an alert string and a post id; the accessors pass both through unchecked, and a
 * missing key leaves its field null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for detail of speech-post
 */
public final class SpeechPostDetailItem {

    @SerializedName("alert")
    private String alert;

    /**
     * The JSON key is plain post_id, even though the Java field is named speechPostId.
     */
    @SerializedName("post_id")
    private String speechPostId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSpeechPostId() {
        return speechPostId;
    }

    public void setSpeechPostId(String speechPostId) {
        this.speechPostId = speechPostId;
    }
}
