/*
 * Immutable result of loading a column together with the coupons the signed-in user can apply to
 * it, plus a flag for whether new coupons were just granted. All three fields are set once in the
 * constructor. The extra getters under the detail-page note return the same field values under
 * other names, so they can never disagree.
 */
package com.veltadex.fanta.feature.column.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.network.model.Course;

import java.util.List;

public final class ColumnCouponInfo {

    @SerializedName(value = "columnDetail")
    private final Course columnDetail;

    @SerializedName(value = "userCouponList")
    private final List<UserCoupon> userCouponList;

    @SerializedName(value = "enable_getting_coupon")
    private final boolean enableGettingCoupon;

    /**
     * The list is stored without copying. Both columnDetail and userCouponList may be null, since
     * the loader passes null when the user is signed out or the coupon request fails.
     */
    public ColumnCouponInfo(final Course columnDetail,
                            final List<UserCoupon> userCouponList,
                            final boolean enableGettingCoupon) {
        this.columnDetail = columnDetail;
        this.userCouponList = userCouponList;
        this.enableGettingCoupon = enableGettingCoupon;
    }

    public ColumnCouponInfo() {
        this(null, null, false);
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public List<UserCoupon> getUserCouponList() {
        return userCouponList;
    }

    public boolean getEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    // Names the detail pages use.

    public Course getColumn() {
        return getColumnDetail();
    }

    public Course getCourse() {
        return getColumnDetail();
    }

    public List<UserCoupon> getCouponList() {
        return getUserCouponList();
    }

    public List<UserCoupon> getUserCoupons() {
        return getUserCouponList();
    }
}
