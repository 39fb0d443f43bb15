/*
 * Holds the state of one course detail screen: the course and its sections, trial status and
 * coupon data that Gson fills from JSON under the given names, a comment list, a current article
 * with its like count, and a map of selection flags. The comment list and the selection map are
 * owned by this object and changed in place. The other lists are kept as the same references that
 * callers pass in.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import android.util.SparseBooleanArray;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情信息
 *
 */
public final class CourseDetailInfo {

    private Course course;

    // 课程章节目录
    private List<VideoInfo> sections;

    // 新手体验状态
    @SerializedName("novice_status")
    private PaidStatus noviceStatus;

    // 代金券列表
    @SerializedName("user_coupon_list")
    private List<UserCoupon> coupons;

    // 是否可以领取优惠券
    @SerializedName("enable_getting_coupon")
    private boolean gettingCouponEnabled;

    // 已经赋值开始章节索引
    private Integer startIndex;

    // 已经赋值结束章节索引
    private Integer endIndex;

    // 当前项
    private CourseArticleDetail currentItem = null;

    // 所有的评论列表
    private List<Comment> courses = new ArrayList<>();

    // 关联课程
    @SerializedName("association_class")
    private Course2 associationClass;

    // 当前显示的item项是否选中
    private boolean checked;

    // 课程通知是否开启
    private Boolean hasNotice;

    /**
     * Returned live by getSelections, so callers set flags on this very instance.
     */
    private SparseBooleanArray selections = new SparseBooleanArray();

    public void setStartIndex(final Integer startIndex) {
        this.startIndex = startIndex;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(final Course course) {
        this.course = course;
    }

    /**
     * Null until setStartIndex is called, because the boxed field has no initial value;
     * getEndIndex works the same way.
     */
    public Integer getStartIndex() {
        return startIndex;
    }

    public void setEndIndex(final Integer endIndex) {
        this.endIndex = endIndex;
    }

    public Integer getEndIndex() {
        return endIndex;
    }

    public void setCurrentItem(final CourseArticleDetail item) {
        this.currentItem = item;
    }

    public CourseArticleDetail getCurrentItem() {
        return currentItem;
    }

    /**
     * Refills the owned list instead of swapping it, so a list got earlier from getCourses stays
     * current; null leaves the list empty.
     */
    public void setCourses(final List<Comment> courses) {
        this.courses.clear();
        if (null != courses) {
            this.courses.addAll(courses);
        }
    }

    public SparseBooleanArray getSelections() {
        return selections;
    }

    /**
     * Appends to the owned list; null is ignored, and items already present are added again.
     */
    public void addCourses(final List<Comment> courses) {
        if (null != courses) {
            this.courses.addAll(courses);
        }
    }

    public List<Comment> getCourses() {
        return courses;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSections(final List<VideoInfo> sections) {
        this.sections = sections;
    }

    public void setHasNotice(final boolean hasNotice) {
        this.hasNotice = hasNotice;
    }

    /**
     * Unboxes the Boolean field, so setHasNotice must have been called first.
     */
    public boolean isHasNotice() {
        return hasNotice;
    }

    public List<VideoInfo> getSections() {
        return sections;
    }

    public Course2 getAssociationClass() {
        return associationClass;
    }

    public void setAssociationClass(final Course2 associationClass) {
        this.associationClass = associationClass;
    }

    /**
     * Expects a current item to be set, since the item is used without a null check.
     */
    public void markCurrentItem(final boolean flag) {
        currentItem.setIsLiked(flag);
    }

    /**
     * Moves the current item's like count by one, up for true and down for false, and does nothing
     * when there is no item or no count. The result never drops below zero: 3 with true gives 4, 0
     * with false stays 0, and -2 becomes 0 either way.
     */
    public void adjustCurrentCount(final boolean flag) {
        final CourseArticleDetail item = currentItem;
        if (null != item && null != item.getLikingsCount()) {
            if (flag) {
                if (item.getLikingsCount() >= 0) {
                    item.setLikingsCount(item.getLikingsCount() + 1);
                } else {
                    item.setLikingsCount(0);
                }
            } else {
                if (item.getLikingsCount() > 0) {
                    item.setLikingsCount(item.getLikingsCount() - 1);
                } else {
                    item.setLikingsCount(0);
                }
            }
        }
    }

    public PaidStatus getNoviceStatus() {
        return noviceStatus;
    }

    public void setNoviceStatus(final PaidStatus noviceStatus) {
        this.noviceStatus = noviceStatus;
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

    /**
     * Clears and nulls the comment list, the selection map and the sections, and nulls the current
     * item, coupons, trial status and linked course; the course, indices and flags keep their
     * values. Afterwards getCourses and getSelections return null.
     */
    public void reset() {
        currentItem = null;
        courses.clear();
        courses = null;
        selections.clear();
        selections = null;
        // Sections may never have been set, hence the check; clearing also empties the list the
        // caller gave to setSections, since that reference is stored as is.
        if (null != sections) {
            sections.clear();
            sections = null;
        }
        coupons = null;
        noviceStatus = null;
        associationClass = null;
    }
}
