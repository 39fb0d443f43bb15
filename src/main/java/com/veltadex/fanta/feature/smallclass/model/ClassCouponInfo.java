/*
 * Gson-mapped bundle of a class detail, the user's available coupons for it, and a flag for
 * whether new coupons can be claimed; ClassRepository.loadClassCouponInfo builds it from the
 * detail and coupon requests. All fields are final and are set only through the constructors. The
 * no-argument form fills them with null, null and false.
 */
package com.veltadex.fanta.feature.smallclass.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.model.Course2;

import java.util.List;

/**
 * @description: 专栏-优惠券信息
 */
public final class ClassCouponInfo {

    @SerializedName("class_detail")
    private final Course2 classDetail;

    @SerializedName("user_coupon_list")
    private final List<UserCoupon> userCouponList;

    @SerializedName("enable_getting_coupon")
    private final boolean enableGettingCoupon;

    public ClassCouponInfo(Course2 classDetail, List<UserCoupon> userCouponList,
                           boolean enableGettingCoupon) {
        this.classDetail = classDetail;
        this.userCouponList = userCouponList;
        this.enableGettingCoupon = enableGettingCoupon;
    }

    public ClassCouponInfo() {
        this(null, null, false);
    }

    public Course2 getClassDetail() {
        return classDetail;
    }

    public List<UserCoupon> getUserCouponList() {
        return userCouponList;
    }

    public boolean getEnableGettingCoupon() {
        return enableGettingCoupon;
    }

}
