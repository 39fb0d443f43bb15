/*
 * Gson model of a single enabled flag, which is null when the key is absent.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class CouponInfo {

    @SerializedName("enabled")
    private Boolean enabled;

    public Boolean getEnabled() {
        return enabled;
    }
}
