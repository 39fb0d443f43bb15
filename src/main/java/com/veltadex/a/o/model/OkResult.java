/*
 * Single ok flag decoded from the ok key, null when that key is absent.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class OkResult {
    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
