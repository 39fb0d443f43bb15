package com.veltadex.coupon.api.model;

/**
 * A coupon the receive dialog lists: the user's coupon record, its id and the coupon template.
 */
public class CouponRecord extends UserCoupon {
}
