/*
 * Holds the data for a column's sample-lesson screen: the column, the viewer's coupons, the
 * coupon-enable switch and the sample activities. Plain accessors set and read each field, and
 * Gson reads and writes each one under its key. The setters store the caller's lists by reference,
 * with no copy and no null check.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.network.model.Course;

import java.util.List;

public final class ColumnSampleState {

    // 课程详情
    @SerializedName("column_detail")
    private Course columnDetail;

    // 礼物券列表
    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCouponList;

    // 是否启用礼物券
    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon;

    // 样品课列表
    @SerializedName("sample_activity_list")
    private List<Activity2> sampleActivityList;

    // 课程详情
    public void setColumnDetail(Course courseDetail) {
        this.columnDetail = courseDetail;
    }

    public Course getColumnDetail() {
        return this.columnDetail;
    }

    public void setUserCouponList(List<UserCoupon> userCouponList) {
        this.userCouponList = userCouponList;
    }

    public List<UserCoupon> getUserCouponList() {
        return userCouponList;
    }

    // 是否启用礼物券
    public void setEnableGettingCoupon(boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }

    public boolean getEnableGettingCoupon() {
        return this.enableGettingCoupon;
    }

    // 样品课列表
    public void setSampleActivityList(List<Activity2> sampleActivityList) {
        this.sampleActivityList = sampleActivityList;
    }

    public List<Activity2> getSampleActivityList() {
        return this.sampleActivityList;
    }

    /**
     * Empties both lists in place before dropping them. Since the setters keep the caller's list
     * by reference, the caller's list is emptied too; the switch goes back to false.
     */
    public void clear() {
        columnDetail = null;
        if (userCouponList != null) {
            userCouponList.clear();
            userCouponList = null;
        }
        enableGettingCoupon = false;
        if (sampleActivityList != null) {
            sampleActivityList.clear();
            sampleActivityList = null;
        }
    }

}
