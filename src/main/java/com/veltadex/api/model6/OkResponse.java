/*
 * Reads {"ok": ...}; getOk gives null when the key is absent.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class OkResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
