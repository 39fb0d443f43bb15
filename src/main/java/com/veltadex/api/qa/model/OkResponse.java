/*
 * Gson result with one ok flag, which is null when absent.
 */
package com.veltadex.api.qa.model;

import com.google.gson.annotations.SerializedName;

public class OkResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
