/*
 * Gson fills this holder from the JSON keys alert and headline_id; getters and setters pass the
 * strings through unchecked, and a key missing from the payload leaves its field null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for detail of headlines
 */
public final class HeadlineItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("headline_id")
    private String headlineId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public void setHeadlineId(String headlineId) {
        this.headlineId = headlineId;
    }
}
