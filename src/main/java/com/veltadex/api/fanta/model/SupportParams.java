/*
 * Write-only Gson body whose "action" and "attitude" strings are filled through setters before
 * serialization, with no getters.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class SupportParams {

    @SerializedName("action")
    private String action;

    @SerializedName("attitude")
    private String attitude;


    public void setAction(String action) {
        this.action = action;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }
}
