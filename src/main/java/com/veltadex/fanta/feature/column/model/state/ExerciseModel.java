/*
 * Keeps the state of an exercise page: its exercise, column, membership, coupon flag and lists,
 * the reply sort order, and the replies held as ThreadComment items in the inherited DataList. The
 * two list setters replace empty input with Collections.emptyList() and otherwise keep the
 * caller's list. setLiked, updateReply, setReplyState and setReplyLiked change the exercise or a
 * matching reply in place. The aliases near the end expose these same fields and methods under the
 * names the exercise screens use.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.a.o.model.Membership;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExerciseModel extends DataList<ThreadComment> {

    /**
     * Defaults to "date_updated-asc". clear sets it to null, so the default holds only until the
     * first clear.
     */
    @SerializedName("sort_type")
    private String sortType = "date_updated-asc";

    @SerializedName("column_detail")
    private Course columnDetail;

    @SerializedName("exercise_detail")
    private CourseLesson exerciseDetail;

    @SerializedName("account_self")
    private Membership accountSelf;

    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon;

    @SerializedName("liking_list")
    private List<Account> likingList = Collections.emptyList();

    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCouponList = Collections.emptyList();

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public CourseLesson getExerciseDetail() {
        return exerciseDetail;
    }

    public void setExerciseDetail(CourseLesson exerciseDetail) {
        this.exerciseDetail = exerciseDetail;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public boolean isEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    public void setEnableGettingCoupon(boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }

    public List<Account> getLikingList() {
        return likingList;
    }

    public void setLikingList(List<Account> likingList) {
        // An empty argument is stored as Collections.emptyList(); any other list is kept by
        // reference, so later edits to it show here.
        if (!ListUtils.isEmpty(likingList)) {
            this.likingList = likingList;
        } else {
            this.likingList = Collections.emptyList();
        }
    }

    public List<UserCoupon> getUserCouponList() {
        return userCouponList;
    }

    public void setUserCouponList(List<UserCoupon> userCouponList) {
        if (!ListUtils.isEmpty(userCouponList)) {
            this.userCouponList = userCouponList;
        } else {
            this.userCouponList = Collections.emptyList();
        }
    }

    @Override
    public void clear() {
        // Clears the inherited replies first, then nulls this class's fields.
        super.clear();
        sortType = null;
        columnDetail = null;
        exerciseDetail = null;
        accountSelf = null;
        // Because the setters keep the caller's list, this also empties that list. The null check
        // lets clear run twice.
        if (likingList != null) {
            likingList.clear();
            likingList = null;
        }
        if (userCouponList != null) {
            userCouponList.clear();
            userCouponList = null;
        }
    }

    /**
     * Needs exerciseDetail to be set. Flips the exercise's liked flag, moves its count by one
     * without going below zero, and adds or removes the current user at the front of the liker
     * preview. For example, a count of 2 becomes 1 on unlike, and the first entry with the user's
     * nickname is dropped.
     */
    public void setLiked(boolean isLiked) {
        exerciseDetail.setLiked(isLiked);

        int likeNum = IntUtils.valueOrZero(exerciseDetail.getLikingsCount());
        // A fresh ArrayList comes back when the stored list is empty, so the add below never
        // touches the immutable Collections.emptyList().
        List<Account> likingList = ensureLikingList();
        if (!isLiked) {
            exerciseDetail.setLikingsCount((likeNum > 0) ? --likeNum : 0);
            // The break right after remove keeps the for-each iterator from running on the changed
            // list.
            for (Account likingItem : likingList) {
                if ((likingItem != null) && getSelfName().equals(likingItem.getNickname())) {
                    likingList.remove(likingItem);
                    break;
                }
            }
        } else {
            exerciseDetail.setLikingsCount(++likeNum);
            Account likingItem = new Account();
            likingItem.setNickname(getSelfName());
            likingList.add(0, likingItem);
        }
        // Stores the list back, which matters when a new list was made; an emptied list is
        // replaced by Collections.emptyList().
        setLikingList(likingList);
    }

    /**
     * Copies the reply count and sub-replies from a freshly loaded reply onto the listed item with
     * the same non-empty id, leaving the item's other fields unchanged. Returns false when no item
     * matches.
     */
    public boolean updateReply(@NonNull ThreadComment reply) {
        for (ThreadComment item : getItems()) {
            if ((item != null) && !TextUtils.isEmpty(item.getId()) && item.getId().equals(reply.getId())) {
                item.setRepliesCount(reply.getRepliesCount());
                item.setReplies(reply.getReplies());
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites both selected and sticky flags on the first item with replyId, so a caller
     * changing one flag must pass the current value of the other. Returns the item, or null.
     */
    public ThreadComment setReplyState(@NonNull String replyId, boolean isSelected, boolean isSticky) {
        for (ThreadComment item : getItems()) {
            if (replyId.equals(item.getId())) {
                item.setIsSelected(isSelected);
                item.setIsSticky(isSticky);
                return item;
            }
        }
        return null;
    }

    /**
     * Sets the liked flag and moves the count by one. A null count reads as 0, so unliking is
     * clamped at 0 instead of going to -1. Returns the item, or null.
     */
    public ThreadComment setReplyLiked(@NonNull String replyId, boolean isLiked) {
        for (ThreadComment item : getItems()) {
            if (replyId.equals(item.getId())) {
                item.setIsLiked(isLiked);

                int likeNum = IntUtils.valueOrZero(item.getLikingsCount());
                if (isLiked) {
                    likeNum++;
                } else {
                    likeNum--;
                }
                item.setLikingsCount((likeNum < 0) ? 0 : likeNum);

                // The presenter-liking flag follows the like state only when canGetCoupon is true.
                if (canGetCoupon()) {
                    item.setPresenterLiking(isLiked);
                }

                return item;
            }
        }
        return null;
    }

    /**
     * Returns the column's isPresenter value. A missing detail, or any exception from the call,
     * gives false.
     */
    private boolean canGetCoupon() {
        try {
            return getColumnDetail().getIsPresenter();
        } catch (Exception e) {
            return false;
        }
    }

    @NonNull
    private List<Account> ensureLikingList() {
        if (!ListUtils.isEmpty(likingList)) {
            return likingList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the nickname of the account from AccountManager, or a fixed fallback name when that
     * lookup throws.
     */
    private String getSelfName() {
        try {
            return AccountManager.getInstance().getAccount().getNickname();
        } catch (Exception e) {
            return "我";
        }
    }

    // The exercise screens read this state under these names.

    public Course getCourse() {
        return getColumnDetail();
    }

    public CourseLesson getExercise() {
        return getExerciseDetail();
    }

    public boolean getEnableGettingCoupon() {
        return isEnableGettingCoupon();
    }

    public String getOrder() {
        return getSortType();
    }

    public void setOrder(String order) {
        setSortType(order);
    }

    public void setExerciseLiked(boolean isLiked) {
        setLiked(isLiked);
    }

    public boolean mergeReply(@NonNull ThreadComment reply) {
        return updateReply(reply);
    }

    public ThreadComment updateReplyState(@NonNull String replyId, boolean isSelected, boolean isSticky) {
        return setReplyState(replyId, isSelected, isSticky);
    }

    public ThreadComment updateReplySupport(@NonNull String replyId, boolean isLiked) {
        return setReplyLiked(replyId, isLiked);
    }

    public List<ThreadComment> getReplies() {
        return getItems();
    }

    public void setReplyList(List<ThreadComment> replies) {
        setItems(replies);
    }

    public boolean appendReplyList(List<ThreadComment> replies) {
        return addItems(replies);
    }
}
