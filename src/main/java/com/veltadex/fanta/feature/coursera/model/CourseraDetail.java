/*
 * Read-only bundle of a course, the user's coupons for it and whether coupons can be obtained.
 * CourseraDetailApi builds it, and Gson maps it to course_detail, user_coupon_list and
 * enable_getting_coupon. Every accessor returns one of these three fields.
 */
package com.veltadex.fanta.feature.coursera.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model2.Course;
import com.veltadex.coupon.api.model.UserCoupon;

import java.util.List;

public final class CourseraDetail {

    @SerializedName("course_detail")
    private final Course courseDetail;

    /**
     * Null when the user isn't logged in, when the course is null, or when the coupon request came
     * back unsuccessful.
     */
    @SerializedName("user_coupon_list")
    private final List<UserCoupon> userCoupons;

    @SerializedName("enable_getting_coupon")
    private final boolean enableGettingCoupon;

    public CourseraDetail(Course courseDetail, List<UserCoupon> userCoupons, boolean enableGettingCoupon) {
        this.courseDetail = courseDetail;
        this.userCoupons = userCoupons;
        this.enableGettingCoupon = enableGettingCoupon;
    }

    public Course getCourseDetail() {
        return courseDetail;
    }

    public List<UserCoupon> getUserCoupons() {
        return userCoupons;
    }

    public boolean isEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    /**
     * The remaining getters are extra names over the same three fields. getCourse returns the
     * course; getCoupons, getUserCouponList and getLearnStatus return the coupon list;
     * getEnableGettingCoupon, isGettingCouponEnabled, isSubscribed and getPriceInfo return the
     * coupon flag.
     */
    public Course getCourse() {
        return courseDetail;
    }

    public List<UserCoupon> getCoupons() {
        return userCoupons;
    }

    public List<UserCoupon> getUserCouponList() {
        return userCoupons;
    }

    public boolean getEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    public boolean isGettingCouponEnabled() {
        return enableGettingCoupon;
    }

    public boolean isSubscribed() {
        return enableGettingCoupon;
    }

    public List<UserCoupon> getLearnStatus() {
        return userCoupons;
    }

    public boolean getPriceInfo() {
        return enableGettingCoupon;
    }
}
