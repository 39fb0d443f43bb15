/*
 * Gson model of a headline push payload: the alert text and a headline id read from the JSON key
 * headline_id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class HeadlineItem {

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
