/*
 * Immutable event carrying the coupon to apply to an order, as a primitive int id plus the coupon
 * object, both stored without checks.
 */
package com.veltadex.fanta.feature.pay.model.event;

import com.veltadex.coupon.api.model.UserCoupon;

/**
 * 应用已选择的优惠券.
 */
public final class CouponApplied {

    private final int couponId;
    private final UserCoupon coupon;

    public CouponApplied(int couponId, UserCoupon coupon) {
        this.couponId = couponId;
        this.coupon = coupon;
    }

    public int getCouponId() {
        return couponId;
    }

    public UserCoupon getCoupon() {
        return coupon;
    }

}
