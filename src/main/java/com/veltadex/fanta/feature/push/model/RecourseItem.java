/*
 * Gson-mapped holder for an alert string, the id under recourse_id and a status string; accessors
 * store and return values unchanged, with null for any key the payload lacks.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for detail of recourses
 */
public final class RecourseItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("recourse_id")
    private String recourseId;

    /**
     * Has no SerializedName, so Gson matches it by field name, which under the default naming
     * policy is the key status.
     */
    private String status;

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
