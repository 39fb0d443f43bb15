/*
 * Reads a response whose only field is the Boolean "ok", which is null if the key is absent.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {
    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
