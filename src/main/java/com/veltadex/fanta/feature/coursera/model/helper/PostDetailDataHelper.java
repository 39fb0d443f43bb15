package com.veltadex.fanta.feature.coursera.model.helper;

import android.text.TextUtils;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * State of a course post page: the post, its course, the replies shown (in the chosen sort) and
 * the accounts that liked the post.
 */
public final class PostDetailDataHelper {

    private CourseTopic post;
    private Course course;
    private List<UserCoupon> coupons;
    private List<CourseTopic> topicInfo;
    private List<CourseTopic> courseTopics;
    private final List<Comment> comments = new ArrayList<>();
    private final List<Account> likings = new ArrayList<>();
    private String sortType;
    /** The sort of the replies currently shown; sortType may already name the next one. */
    private String loadedSortType;

    public CourseTopic getPost() {
        return post;
    }

    public void setPost(CourseTopic post) {
        this.post = post;
    }

    public String getPostId() {
        return post == null ? null : post.getId();
    }

    public String getCourseId() {
        return post == null ? null : post.getCourseId();
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public boolean isCourseLoaded() {
        return course != null;
    }

    public boolean isSubscribed() {
        return course != null && BooleanUtils.valueOrFalse(course.isSubscribed());
    }

    public List<UserCoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<UserCoupon> coupons) {
        this.coupons = coupons;
    }

    public void setTopicInfo(List<CourseTopic> topicInfo) {
        this.topicInfo = topicInfo;
    }

    public void setCourseTopics(List<CourseTopic> courseTopics) {
        this.courseTopics = courseTopics;
    }

    /**
     * The presenter of the course may recommend (forward) its posts.
     */
    public boolean hasSampleList() {
        return course != null && BooleanUtils.valueOrFalse(course.isPresenter());
    }

    /**
     * Guests of the course may recommend (forward) its posts too.
     */
    public boolean hasRecommendations() {
        return course != null && BooleanUtils.valueOrFalse(course.isGuest());
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * After a failed reload the sort goes back to the one of the replies still shown.
     */
    public void resetLoading() {
        if (loadedSortType != null) {
            sortType = loadedSortType;
        }
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setReplies(List<Comment> replies) {
        comments.clear();
        if (replies != null) {
            comments.addAll(replies);
        }
        loadedSortType = sortType;
    }

    public void appendReplies(List<Comment> replies) {
        if (replies != null) {
            comments.addAll(replies);
        }
    }

    /**
     * Replaces the shown reply with the same id by the reloaded one (with its second-level
     * replies). Returns false when the reply is not shown.
     */
    public boolean addSecondaryReply(Comment reply) {
        if (reply == null || reply.getId() == null) {
            return false;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (reply.getId().equals(comments.get(i).getId())) {
                comments.set(i, reply);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a like or unlike to a shown reply. Returns the reply when its state changed, else
     * null.
     */
    public Comment updateReply(String commentId, boolean liked) {
        if (TextUtils.isEmpty(commentId)) {
            return null;
        }
        for (Comment comment : comments) {
            if (commentId.equals(comment.getId())) {
                if (BooleanUtils.valueOrFalse(comment.isLiked()) == liked) {
                    return null;
                }
                comment.setLiked(liked);
                int count = IntUtils.valueOrZero(comment.getLikingsCount()) + (liked ? 1 : -1);
                comment.setLikingsCount(Math.max(0, count));
                return comment;
            }
        }
        return null;
    }

    /**
     * The accounts that liked the post.
     */
    public List<Account> getLikers() {
        return likings;
    }

    public List<Account> getReplies() {
        return likings;
    }

    public void setLikings(List<Account> accounts) {
        likings.clear();
        if (accounts != null) {
            likings.addAll(accounts);
        }
    }

    public boolean isSupported() {
        return post != null && BooleanUtils.valueOrFalse(post.getIsLiked());
    }

    /**
     * The current user liked or unliked the post: updates the post's state and count and, on an
     * unlike, drops the user from the likers.
     */
    public void updateLiking(boolean liked, String accountId) {
        if (post == null) {
            return;
        }
        if (BooleanUtils.valueOrFalse(post.getIsLiked()) != liked) {
            post.setIsLiked(liked);
            int count = IntUtils.valueOrZero(post.getLikingsCount()) + (liked ? 1 : -1);
            post.setLikingsCount(Math.max(0, count));
        }
        if (!liked && accountId != null) {
            Iterator<Account> iterator = likings.iterator();
            while (iterator.hasNext()) {
                if (accountId.equals(iterator.next().getId())) {
                    iterator.remove();
                }
            }
        }
    }
}
