/*
 * Gson result with one ok flag, which is null when the key is missing.
 */
package com.veltadex.api.payment.model;

import com.google.gson.annotations.SerializedName;

public class OkResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
