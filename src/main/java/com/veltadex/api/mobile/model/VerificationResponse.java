/*
 * Gson result with one ok flag; a missing key leaves it null.
 */
package com.veltadex.api.mobile.model;

import com.google.gson.annotations.SerializedName;

public class VerificationResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
