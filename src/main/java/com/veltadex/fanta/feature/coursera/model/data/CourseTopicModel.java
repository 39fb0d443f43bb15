/*
 * Holds one course topic page: the topic, its course, its comments, the accounts that liked it,
 * and coupon data. Comments and liking accounts are copied into final lists; the setters replace
 * them, and appendComments grows the comments for paging. replyOrder drives getSortDirection. The
 * like methods update topic and comment state in place.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.course.model.Account;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.api.model2.Reply;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.common.model.collection.BooleanUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseTopicModel {

    private CourseTopic topic;

    private Course course;

    /**
     * Either "look_new_reply", "look_old_reply" or unset; toggleReplyOrder moves between the first
     * two.
     */
    private String replyOrder;

    private final List<Comment> comments       = new ArrayList<>();
    private final List<Account> likingAccounts = new ArrayList<>();

    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCoupons;

    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon;

    public void setReplyOrder(String replyOrder) {
        this.replyOrder = replyOrder;
    }

    public CourseTopic getTopic() {
        return topic;
    }

    public Course getCourse() {
        return course;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Account> getLikingAccounts() {
        return likingAccounts;
    }

    /**
     * Only "look_old_reply" sorts ascending; null and "look_new_reply" both give "desc".
     */
    public String getSortDirection() {
        return "look_old_reply".equals(replyOrder) ? "asc" : "desc";
    }

    public String getReplyOrder() {
        return replyOrder;
    }

    public void setTopic(CourseTopic topic) {
        this.topic = topic;
    }

    public void setComments(List<Comment> comments) {
        this.comments.clear();
        if (comments != null) {
            this.comments.addAll(comments);
        }
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setLikingAccounts(List<Account> likingAccounts) {
        this.likingAccounts.clear();
        if (likingAccounts != null) {
            this.likingAccounts.addAll(likingAccounts);
        }
    }

    /**
     * Anything other than "look_new_reply", including null, becomes "look_new_reply". Example:
     * null toggles to new (desc), and the next toggle goes to old (asc).
     */
    public void toggleReplyOrder() {
        if ("look_new_reply".equals(replyOrder)) {
            replyOrder = "look_old_reply";
        } else {
            replyOrder = "look_new_reply";
        }
    }

    public String getTopicCourseId() {
        if (topic != null) {
            return topic.getCourseId();
        }
        return null;
    }

    public void appendComments(List<Comment> comments) {
        if (comments != null) {
            this.comments.addAll(comments);
        }
    }

    public String getTopicId() {
        return topic != null ? topic.getId() : null;
    }

    public boolean isSubscribed() {
        return course != null && BooleanUtils.valueOrFalse(course.isSubscribed());
    }

    public boolean isTopicLiked() {
        return topic != null && BooleanUtils.valueOrFalse(topic.getIsLiked());
    }

    public boolean isPresenter() {
        return course != null && BooleanUtils.valueOrFalse(course.isPresenter());
    }

    public boolean isGuest() {
        return course != null && BooleanUtils.valueOrFalse(course.isGuest());
    }

    /**
     * Matches a loaded comment whose id is non-empty and equal to the given comment's id; the
     * argument must not be null. Only the replies and the comment count are copied, with the
     * replies cut to the first two as a subList view of the argument's list. Returns false when no
     * loaded comment matches.
     */
    public boolean updateComment(Comment comment) {
        for (Comment tmp : comments) {
            if (tmp != null
                    && !TextUtils.isEmpty(tmp.getId())
                    && tmp.getId().equals(comment.getId())) {
                List<Reply> replies = comment.getReplies();
                tmp.setReplies(replies != null && replies.size() > 2 ? replies.subList(0, 2) : replies);
                tmp.setCommentsCount(comment.getCommentsCount());
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first comment with an equal id, so every comment in the list must be non-null. A
     * null count becomes 1 when liked or 0 when not; otherwise it moves by one, so 5 with unlike
     * gives 4. Returns the changed comment, or null if none matched.
     */
    public Comment setCommentLiked(String id, boolean isLiked) {
        Comment target = null;
        for (Comment comment : comments) {
            if (comment.getId() != null && comment.getId().equals(id)) {
                target = comment;
                break;
            }
        }
        if (target != null) {
            target.setLiked(isLiked);
            if (target.getLikingsCount() == null) {
                target.setLikingsCount(isLiked ? 1 : 0);
            } else {
                if (isLiked) {
                    target.setLikingsCount(target.getLikingsCount() + 1);
                } else {
                    target.setLikingsCount(target.getLikingsCount() - 1);
                }
            }
            isPresenter();
            return target;
        }
        return null;
    }

    /**
     * Needs a non-null topic with a non-null likings count. Unliking subtracts one and removes the
     * first account whose nickname equals nickname, which must then be non-null. Liking adds one
     * and puts a new account with that nickname at the front of likingAccounts.
     */
    public void setTopicLiked(boolean isLiked, String nickname) {
        topic.setIsLiked(isLiked);
        if (!isLiked) {
            topic.setLikingsCount(topic.getLikingsCount() - 1);
            for (int i = 0; i < likingAccounts.size(); i++) {
                if (nickname.equals(likingAccounts.get(i).getNickname())) {
                    likingAccounts.remove(i);
                    break;
                }
            }
        } else {
            topic.setLikingsCount(topic.getLikingsCount() + 1);
            Account newAccount = new Account();
            newAccount.setNickname(nickname);
            likingAccounts.add(0, newAccount);
        }
        isPresenter();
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
