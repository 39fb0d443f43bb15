/*
 * Request body for buying a course, carrying its id, name, price and period under course_-prefixed
 * JSON keys; every field except the coupon id is fixed at construction.
 */
package com.veltadex.fanta.feature.pay.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 购买课程时的订单.
 */
public final class CourseOrder {

    @SerializedName("course_id") @NonNull private final String courseId;
    @SerializedName("course_name") private final String courseName;
    @SerializedName("course_price") private final Integer coursePrice;
    @SerializedName("course_period_zh") private final String coursePeriodZh;
    /**
     * The only mutable field; it is null until setCouponId runs, and setting null again removes a
     * chosen coupon.
     */
    @SerializedName("coupon_id") private Integer couponId;


    public CourseOrder(@NonNull String courseId, String courseName,
                       Integer coursePrice, String coursePeriodZh) {
        // Only courseId is marked non-null; name, price and period are stored as given, null
        // included.
        this.courseId = courseId;
        this.courseName = courseName;
        this.coursePrice = coursePrice;
        this.coursePeriodZh = coursePeriodZh;
    }

    @NonNull
    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public Integer getCoursePrice() {
        return coursePrice;
    }

    public String getCoursePeriodZh() {
        return coursePeriodZh;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

}
