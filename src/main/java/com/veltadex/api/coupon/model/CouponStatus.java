/*
 * Carries one flag from the is_received key; a response without that key leaves it false.
 */
package com.veltadex.api.coupon.model;

import com.google.gson.annotations.SerializedName;

public class CouponStatus {

    @SerializedName("is_received")
    private boolean isReceived;


    public boolean getIsReceived() {
        return isReceived;
    }
}
