/*
 * Gson model of a speech push payload: the alert text and a speech id read from the JSON key
 * speech_id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class SpeechItem {

    private String alert;

    @SerializedName("speech_id")
    private String speechId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }
}
