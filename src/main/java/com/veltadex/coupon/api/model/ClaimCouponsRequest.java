package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClaimCouponsRequest {

    @SerializedName("coupon_ids")
    private ArrayList<Integer> couponIds;

    public void setCouponIds(ArrayList<Integer> couponIds) {
        this.couponIds = couponIds;
    }
}
