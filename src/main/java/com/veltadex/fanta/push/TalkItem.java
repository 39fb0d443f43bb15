/*
 * Gson model of a talk push payload with the alert text and a talk id read from the JSON key
 * talk_id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class TalkItem {

    private String alert;

    @SerializedName("talk_id")
    private String talkId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    /**
     * Quotes both values, so a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "TalkItem{" +
                "alert='" + alert + '\'' +
                ", talkId='" + talkId + '\'' +
                '}';
    }
}
