/*
 * Combines one comment with its course and the coupon data that Gson reads from user_coupon_list
 * and enable_getting_coupon. The comment and course fields use their own names as JSON keys.
 * Getters read through to the comment and course with null guards, and setLiked updates the
 * comment's like state in place.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.common.model.collection.BooleanUtils;

import java.util.List;

public class CourseCommentInfo {

    private Comment comment;

    private Course course;

    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCoupons;

    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public String getCourseId() {
        if (comment != null) {
            return comment.getCourseId();
        }
        return null;
    }

    public String getTargetId() {
        return comment == null ? null : comment.getTargetId();
    }

    public String getId() {
        return comment == null ? null : comment.getId();
    }

    /**
     * Needs a non-null comment. A null count starts at 0; liking adds one, and unliking subtracts
     * one but never goes below 0. For example, null with unlike stays 0, and 3 with like gives 4.
     */
    public void setLiked(boolean isLiked) {
        comment.setLiked(isLiked);
        int likingsCount = comment.getLikingsCount() == null ? 0 : comment.getLikingsCount();
        if (isLiked) {
            likingsCount += 1;
        } else if (likingsCount > 0) {
            likingsCount -= 1;
        }
        comment.setLikingsCount(likingsCount);
        isPresenter();
    }

    /**
     * False without a course; otherwise the course's flag read through BooleanUtils.valueOrFalse.
     * isPresenter works the same way.
     */
    public boolean isSubscribed() {
        return course != null && BooleanUtils.valueOrFalse(course.isSubscribed());
    }

    public boolean isPresenter() {
        return course != null && BooleanUtils.valueOrFalse(course.isPresenter());
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public List<UserCoupon> getUserCoupons() {
        return userCoupons;
    }

    public void setUserCoupons(List<UserCoupon> userCoupons) {
        this.userCoupons = userCoupons;
    }

    public boolean isEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    public void setEnableGettingCoupon(boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }
}
