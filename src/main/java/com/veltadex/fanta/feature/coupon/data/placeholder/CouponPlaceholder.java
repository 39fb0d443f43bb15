/*
 * Declares an empty final class with no fields, methods or declared constructor.
 */
package com.veltadex.fanta.feature.coupon.data.placeholder;

public final class CouponPlaceholder {

}
