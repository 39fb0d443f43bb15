/*
 * Maps the single ok flag of a success reply. getOk returns null when the key is missing.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * "ok": true
 */
public class OkResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }

}
