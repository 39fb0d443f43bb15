/*
 * Keeps the state of a page showing one lesson reply, its lesson id, its column and the
 * membership. setCourseReply converts a TopicPost into the TopicComment held here. addReply and
 * updateLike then change that object in place, each returning false when no reply is held.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.TopicComment;
import com.veltadex.api.network.model.TopicPost;
import com.veltadex.fanta.common.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public final class LessonReplyModel {

    @SerializedName("lesson_id")
    private String lessonId;

    @SerializedName("column_detail")
    private Course columnDetail;

    @SerializedName("course_reply")
    private TopicComment courseReply;

    @SerializedName("account_self")
    private Membership accountSelf;

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public String getLessonId() {
        return lessonId;
    }

    public TopicComment getCourseReply() {
        return courseReply;
    }

    public void setCourseReply(TopicPost courseReply) {
        // GsonUtils.fromJson builds the held TopicComment from the given TopicPost.
        this.courseReply = GsonUtils.fromJson(courseReply, TopicComment.class);
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    /**
     * Resets every field to null; only setters can restore state afterwards.
     */
    public void clear() {
        lessonId = null;
        columnDetail = null;
        courseReply = null;
        accountSelf = null;
    }

    /**
     * Appends the sub-reply to the held reply's list, creating a list when the reply has none.
     * Unlike CourseModel.appendReply, it neither caps the list at two nor changes the reply count.
     */
    public boolean addReply(Liking subReply) {
        boolean updateResult = false;
        if (courseReply != null) {
            List<Liking> courseReplies = courseReply.getReplies();
            if (courseReplies == null) {
                courseReplies = new ArrayList<>();
            }
            courseReplies.add(subReply);
            // Needed when a new list was created; for an existing list it stores the same
            // reference back.
            courseReply.setReplies(courseReplies);
            updateResult = true;
        }
        return updateResult;
    }

    /**
     * Returns false when no reply is held. Otherwise it sets liked, sets presenter-liking when
     * isColumnFree is true, and moves the count by one clamped at 0. For example, 3 becomes 4 on
     * like.
     */
    public boolean updateLike(boolean isLiked) {
        boolean updateResult = false;
        if (courseReply != null) {
            courseReply.setIsLiked(isLiked);
            if (isColumnFree()) {
                courseReply.setPresenterLiking(isLiked);
            }
            int likingsNum = courseReply.getLikingsCount();
            if (isLiked) {
                likingsNum++;
            } else {
                likingsNum--;
            }
            likingsNum = (likingsNum < 0) ? 0 : likingsNum;
            courseReply.setLikingsCount(likingsNum);
            updateResult = true;
        }
        return updateResult;
    }

    /**
     * Returns the column's isPresenter value, or false when the column is missing or the call
     * throws.
     */
    private boolean isColumnFree() {
        try {
            return columnDetail.getIsPresenter();
        } catch (Exception e) {
            return false;
        }
    }

}
