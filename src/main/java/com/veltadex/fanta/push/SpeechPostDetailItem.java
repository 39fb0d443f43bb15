/*
 * Gson model of a speech post push payload; its id is named speechPostId in Java but read from the
 * JSON key post_id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class SpeechPostDetailItem {

    private String alert;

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
