/*
 * Reply of CouponAccountService.getIsPaid, parsed by Gson; isReceived also has a setter so callers
 * can update it after the call, while isPaid stays as parsed.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 付费状态.
 */

public class PaidStatus {
    @SerializedName("is_paid")
    private Boolean isPaid;

    @SerializedName("is_received")
    private Boolean isReceived;

    public Boolean getIsPaid() {
        return isPaid;
    }

    public Boolean getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(Boolean received) {
        isReceived = received;
    }
}
