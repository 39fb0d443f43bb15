/*
 * Gson model for the alert text and id of a push message, read from the JSON keys alert and id; a
 * key that is absent leaves its field null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息中带提示文字的数据
 */
public class BaseAlertItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("id")
    private String id;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
