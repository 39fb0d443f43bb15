/*
 * Holds an alert from a JSON response: Gson fills the "copywriting" text and the boxed "is_alert"
 * flag, and getters return them.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class AlertNotice {
    @SerializedName("copywriting")
    private String copywriting;
    @SerializedName("is_alert")
    private Boolean isAlert;

    public String getCopywriting() {
        return copywriting;
    }

    public Boolean getIsAlert() {
        return isAlert;
    }
}
