/*
 * Carries a course detail response: the course, its lectures, the user's coupons and the coupon
 * flag. Each list setter stores the given list only when it has items; otherwise it uses the
 * shared immutable empty list. That way the getters don't return null until release. The chapter,
 * coupon and subscribed methods are further names over the same fields.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.common.model.collection.ListUtils;

import java.util.Collections;
import java.util.List;

public final class CourseraDetailData {

    @SerializedName("course'")
    private Course course;

    @SerializedName("lecture_list")
    private List<CourseArticleDetail> lectures = Collections.emptyList();

    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCoupons = Collections.emptyList();

    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public List<CourseArticleDetail> getLectures() {
        return lectures;
    }

    public void setLectures(List<CourseArticleDetail> lectures) {
        // Example: null and [] both store Collections.emptyList(), which callers can't add to.
        if (!ListUtils.isEmpty(lectures)) {
            this.lectures = lectures;
        } else {
            this.lectures = Collections.emptyList();
        }
    }

    public void setUserCoupons(List<UserCoupon> userCoupons) {
        if (!ListUtils.isEmpty(userCoupons)) {
            this.userCoupons = userCoupons;
        } else {
            this.userCoupons = Collections.emptyList();
        }
    }

    public List<UserCoupon> getUserCoupons() {
        return userCoupons;
    }

    public boolean isEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    public void setEnableGettingCoupon(boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }

    /**
     * Clears and then nulls both lists and the course; the getters return null afterward.
     */
    public void release() {
        course = null;
        if (lectures != null) {
            lectures.clear();
            lectures = null;
        }
        if (userCoupons != null) {
            userCoupons.clear();
            userCoupons = null;
        }
    }

    public List<CourseArticleDetail> getChapters() {
        return getLectures();
    }

    public void setChapters(List<CourseArticleDetail> chapters) {
        setLectures(chapters);
    }

    public List<UserCoupon> getCoupons() {
        return getUserCoupons();
    }

    public void setCoupons(List<UserCoupon> coupons) {
        setUserCoupons(coupons);
    }

    /**
     * isSubscribed and setSubscribed read and write enableGettingCoupon, and a null Boolean is
     * stored as false.
     */
    public boolean isSubscribed() {
        return enableGettingCoupon;
    }

    public void setSubscribed(Boolean subscribed) {
        this.enableGettingCoupon = subscribed != null && subscribed;
    }

    public void clear() {
        release();
    }
}
