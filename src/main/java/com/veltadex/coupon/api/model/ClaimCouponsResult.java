/*
 * Gson model of a coupon claim response; ok stays null when the JSON has no ok field.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

public class ClaimCouponsResult {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
