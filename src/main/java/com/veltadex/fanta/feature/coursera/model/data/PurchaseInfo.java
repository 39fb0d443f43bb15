/*
 * Holds what a purchase needs: the course, its article items, and the coupon list and
 * coupon-availability flag that Gson reads from JSON under the given names. The item list is owned
 * and refilled in place by setItems, and reset nulls both the course and the item list.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付信息
 */
public class PurchaseInfo {

    private Course course;

    private List<CourseArticleDetail> items = new ArrayList<>();

    @SerializedName("user_coupon_list")
    private List<UserCoupon> coupons;

    @SerializedName("enable_getting_coupon")
    private boolean gettingCouponEnabled;

    public Course getCourse() {
        return course;
    }

    public void setCourse(final Course course) {
        this.course = course;
    }

    public List<CourseArticleDetail> getItems() {
        return this.items;
    }

    /**
     * Copies entries into the owned list, so later changes to the caller's list do not show here;
     * null leaves it empty.
     */
    public void setItems(final List<CourseArticleDetail> items) {
        this.items.clear();
        if (null != items) {
            this.items.addAll(items);
        }
    }

    public void reset() {

        course = null;

        // After reset, getItems returns null, while coupons and the flag are left untouched.
        if (null != items) {
            items.clear();
            items = null;
        }
    }

    public List<UserCoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(final List<UserCoupon> coupons) {
        this.coupons = coupons;
    }

    public boolean isGettingCouponEnabled() {
        return gettingCouponEnabled;
    }

    public void setGettingCouponEnabled(final boolean gettingCouponEnabled) {
        this.gettingCouponEnabled = gettingCouponEnabled;
    }
}
