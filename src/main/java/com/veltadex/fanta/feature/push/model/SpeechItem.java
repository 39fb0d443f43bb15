/*
 * Gson-mapped pair of an alert string and the id under speech_id; accessors store and return
 * values unchanged, with null for any key the payload lacks.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

public final class SpeechItem {

    @SerializedName("alert")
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
