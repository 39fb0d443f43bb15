/*
 * Gson model for the lone ok flag that several write endpoints return; a missing key leaves it
 * null.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class OkResult {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean isOk() {
        return ok;
    }
}
