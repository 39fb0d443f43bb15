/*
 * Immutable event reporting which coupon was picked; like the applied-coupon event, it holds an
 * int id plus the coupon object.
 */
package com.veltadex.fanta.feature.pay.model.event;

import com.veltadex.coupon.api.model.UserCoupon;

/**
 * 选择的优惠券.
 */
public final class CouponSelection {
    private final int couponId;
    private final UserCoupon coupon;

    public CouponSelection(int couponId, UserCoupon coupon) {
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
