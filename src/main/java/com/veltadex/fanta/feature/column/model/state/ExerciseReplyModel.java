/*
 * Keeps the state of a page showing one exercise reply together with its column and membership.
 * The reply is held as a ThreadComment. setExerciseReply converts one from a ThreadPost, and
 * replaceExerciseReply swaps one in directly. The state and like methods then change that single
 * object in place and report whether they did.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.api.network.model.ThreadPost;
import com.veltadex.fanta.common.util.GsonUtils;

public final class ExerciseReplyModel {

    @SerializedName("column_detail")
    private Course columnDetail = null;

    @SerializedName("exercise_reply")
    private ThreadComment exerciseReply = null;

    @SerializedName("account_self")
    private Membership accountSelf = null;

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public ThreadComment getExerciseReply() {
        return exerciseReply;
    }

    public void setExerciseReply(ThreadPost exerciseReply) {
        // GsonUtils.fromJson builds the ThreadComment from the given ThreadPost; later edits go to
        // the converted object.
        this.exerciseReply = GsonUtils.fromJson(exerciseReply, ThreadComment.class);
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    /**
     * A null argument leaves the held reply as it is and returns false.
     */
    public boolean replaceExerciseReply(ThreadComment exerciseReply) {
        boolean updateResult = false;
        if (exerciseReply != null) {
            this.exerciseReply = exerciseReply;
            updateResult = true;
        }
        return updateResult;
    }

    /**
     * Applies both flags only when replyId equals the held reply's id, and returns whether it did.
     */
    public boolean setReplyState(String replyId, boolean isSelected, boolean isSticky) {
        if (getReplyId().equals(replyId)) {
            exerciseReply.setIsSelected(isSelected);
            exerciseReply.setIsSticky(isSticky);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false and changes nothing when no reply is held. Otherwise it sets liked, sets
     * presenter-liking when isColumnFree is true, and moves the count by one clamped at 0. For
     * example, a count of 0 stays 0 on unlike.
     */
    public boolean updateLike(boolean isLiked) {
        boolean updateResult = false;
        if (exerciseReply != null) {
            exerciseReply.setIsLiked(isLiked);
            if (isColumnFree()) {
                exerciseReply.setPresenterLiking(isLiked);
            }
            int likingsNum = exerciseReply.getLikingsCount();
            if (isLiked) {
                likingsNum++;
            } else {
                likingsNum--;
            }
            likingsNum = (likingsNum < 0) ? 0 : likingsNum;
            exerciseReply.setLikingsCount(likingsNum);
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

    /**
     * Yields an empty string when no reply is held, because the exception from reading its id is
     * caught and the initial value is kept.
     */
    private String getReplyId() {
        String id = "";
        try {
            id = exerciseReply.getId();
        } catch (Exception e) {
        }
        return id;
    }

    public void clear() {
        columnDetail = null;
        exerciseReply = null;
        accountSelf = null;
    }

}
