/*
 * Reply of CouponService.getUnreadCount; newCouponsCount is null, not zero, when the key is
 * missing.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 近期未读券
 */

public class CouponUnreadCount {

    @SerializedName("new_coupons_count")
    private Integer newCouponsCount;

    public Integer getNewCouponsCount() {
        return newCouponsCount;
    }
}
