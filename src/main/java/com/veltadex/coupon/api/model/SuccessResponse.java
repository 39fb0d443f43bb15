/*
 * Reply of the claim and activity calls; getOk returns null, not false, when the key is absent.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Success Response
 */

public class SuccessResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }

}
