package com.veltadex.coupon.api.model;

import java.util.ArrayList;

/**
 * The claim request the coupon dialog builds: the same body, {"coupon_ids": [...]}, as
 * CouponClaimRequest, which the service takes.
 */
public class ClaimCouponsRequest extends CouponClaimRequest {

    public void setCouponIds(ArrayList<Integer> couponIds) {
        super.setCouponIds(couponIds);
    }
}
