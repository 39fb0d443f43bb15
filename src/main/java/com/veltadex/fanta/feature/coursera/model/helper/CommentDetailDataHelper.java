package com.veltadex.fanta.feature.coursera.model.helper;

import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;

import java.util.List;

/**
 * State of the detail page of one reply under a course post: the reply with its second-level
 * replies, the course, and the coupons offered for it.
 */
public final class CommentDetailDataHelper {

    private Comment comment;
    private Course course;
    private List<UserCoupon> learnStatus;
    private boolean priceInfo;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public String getCommentId() {
        return comment == null ? null : comment.getId();
    }

    public String getCourseraId() {
        return comment == null ? null : comment.getCourseId();
    }

    public String getPostId() {
        return comment == null ? null : comment.getTargetId();
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * Only a subscriber of the course may like and reply.
     */
    public boolean isPurchased() {
        return course != null && BooleanUtils.valueOrFalse(course.isSubscribed());
    }

    /**
     * The coupons the user may use for the course.
     */
    public List<UserCoupon> getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(List<UserCoupon> learnStatus) {
        this.learnStatus = learnStatus;
    }

    /**
     * Whether new coupons can be got for the course.
     */
    public boolean getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(boolean priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setLiked(boolean liked) {
        if (comment == null || BooleanUtils.valueOrFalse(comment.isLiked()) == liked) {
            return;
        }
        comment.setLiked(liked);
        int count = IntUtils.valueOrZero(comment.getLikingsCount()) + (liked ? 1 : -1);
        comment.setLikingsCount(Math.max(0, count));
    }
}
