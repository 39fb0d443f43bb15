/*
 * Gson-mapped holder that pairs a class purchase with a course purchase. For each one it keeps the
 * detail object, the user's coupon list and a flag for whether a coupon can be claimed, plus a
 * chooseCourse flag. Class detail uses the Course2 model while course detail uses the separate
 * model2 Course type, so the two fields are not interchangeable. clear resets every field to its
 * default so one instance can be reused.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model.Course2;

import java.util.List;

/**
 * @description: 专栏-购买信息
 */

public final class ClassPurchaseInfo {

    @SerializedName("class_detail")
    private Course2 classDetail;

    @SerializedName("class_user_coupon_list")
    private List<UserCoupon> classUserCouponList;

    /**
     * The enable and choose flags are primitive booleans, so a key missing from JSON leaves them
     * false rather than null.
     */
    @SerializedName("enable_getting_class_coupon")
    private boolean enableGettingClassCoupon;

    @SerializedName("course_detail")
    private Course courseDetail;

    @SerializedName("course_user_coupon_list")
    private List<UserCoupon> courseUserCouponList;

    @SerializedName("enable_getting_course_coupon")
    private boolean enableGettingCourseCoupon;

    @SerializedName("choose_course")
    private boolean chooseCourse;

    public void setClassDetail(Course2 classDetail) {
        this.classDetail = classDetail;
    }

    public Course2 getClassDetail() {
        return classDetail;
    }

    public void setClassUserCouponList(List<UserCoupon> classUserCouponList) {
        this.classUserCouponList = classUserCouponList;
    }

    public List<UserCoupon> getClassUserCouponList() {
        return classUserCouponList;
    }

    public void setEnableGettingClassCoupon(boolean enableGettingClassCoupon) {
        this.enableGettingClassCoupon = enableGettingClassCoupon;
    }

    public boolean getEnableGettingClassCoupon() {
        return enableGettingClassCoupon;
    }

    public void setCourseDetail(Course courseDetail) {
        this.courseDetail = courseDetail;
    }
    public Course getCourseDetail() {
        return courseDetail;
    }
    public void setCourseUserCouponList(List<UserCoupon> courseUserCouponList) {
        this.courseUserCouponList = courseUserCouponList;
    }
    public List<UserCoupon> getCourseUserCouponList() {
        return courseUserCouponList;
    }
    public void setEnableGettingCourseCoupon(boolean enableGettingCourseCoupon) {
        this.enableGettingCourseCoupon = enableGettingCourseCoupon;
    }

    public boolean getEnableGettingCourseCoupon() {
        return enableGettingCourseCoupon;
    }

    public void setChooseCourse(boolean chooseCourse) {
        this.chooseCourse = chooseCourse;
    }

    public boolean getChooseCourse() {
        return chooseCourse;
    }

    /**
     * Each coupon list is emptied before its reference is dropped, so any other holder of that
     * same list instance also sees it empty. Afterwards both lists read as null and all three
     * flags as false.
     */
    public void clear() {
        classDetail = null;
        if (classUserCouponList != null) {
            classUserCouponList.clear();
            classUserCouponList = null;
        }
        enableGettingClassCoupon = false;
        courseDetail = null;
        if (courseUserCouponList != null) {
            courseUserCouponList.clear();
            courseUserCouponList = null;
        }
        enableGettingCourseCoupon = false;
        chooseCourse = false;
    }

}
