/*
 * Payload that Gson fills from a push message's data for the recourse notice types, holding alert
 * text, a recourse id and a status.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class RecourseItem {

    private String alert;

    /**
     * Maps the JSON key recourse_id onto this camel-case field; without the annotation Gson would
     * look for recourseId.
     */
    @SerializedName("recourse_id")
    private String recourseId;

    private String status;

    public RecourseItem() {
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getRecourseId() {
        return recourseId;
    }

    public void setRecourseId(String recourseId) {
        this.recourseId = recourseId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
