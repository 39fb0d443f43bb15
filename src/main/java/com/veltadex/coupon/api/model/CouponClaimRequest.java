/*
 * Request body for CouponService.claimCoupons; Gson serializes the integer ids set through
 * setCouponIds as a JSON array under coupon_ids.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 领取优惠券 请求 Model.
 */

public class CouponClaimRequest {

    public CouponClaimRequest() {}

    @SerializedName("coupon_ids")
    private java.util.List<Integer> couponIds;

    public void setCouponIds(List<Integer> couponIds) {
        this.couponIds = couponIds;
    }
}
