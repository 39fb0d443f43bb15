package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

public class CouponRecord {

    @SerializedName("coupon")
    private UserCoupon coupon;

    @SerializedName("id")
    private String id;

    public UserCoupon getCoupon() {
        return coupon;
    }

    public String getId() {
        return id;
    }
}
