/*
 * Gson-mapped pair of an alert string and the id under talk_id, with unchecked accessors and a
 * readable toString.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for detail of talks
 */
public final class TalkItem {

    @SerializedName("alert")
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

    @Override
    public String toString() {
        // Produces, for example, TalkItem{alert='hi', talkId='7'}; a null field prints as the text
        // null inside the quotes.
        return "TalkItem{" +
                "alert='" + alert + '\'' +
                ", talkId='" + talkId + '\'' +
                '}';
    }
}
