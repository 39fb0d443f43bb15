/*
 * Keeps the state of a lesson page: the lesson, its column, coupons, voice list, likers and
 * membership, plus the page's top-level replies held in the inherited DataList. The three list
 * setters swap empty input for Collections.emptyList() and otherwise keep the caller's list by
 * reference. updateLike, appendReply and setReplyLiked edit the lesson and reply objects in place
 * so the screen can redraw from them. clear drops every field and empties and nulls the lists, and
 * the last four methods are aliases over the inherited item list.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.a.o.model.Membership;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.TopicComment;
import com.veltadex.api.network.model.Voice;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.column.model.NoviceColumnDetail;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CourseModel extends DataList<TopicComment> {

    @SerializedName("lessonDetail")
    private ColumnArticle lessonDetail = null;

    @SerializedName("columnDetail")
    private Course columnDetail = null;

    @SerializedName("novice_column_detail_model")
    private NoviceColumnDetail noviceColumnDetail = null;

    @SerializedName("userCouponList")
    private List<UserCoupon> userCouponList = Collections.emptyList();

    /**
     * A boxed Boolean that starts false. clear sets it to null, so readers of
     * getEnableGettingCoupon must allow null after a clear.
     */
    @SerializedName("enableGettingCoupon")
    private Boolean enableGettingCoupon = false;

    @SerializedName("targetVoiceList")
    private List<Voice> targetVoiceList = Collections.emptyList();

    @SerializedName("accountSelf")
    private Membership accountSelf = null;

    @SerializedName("likingList")
    private List<Account> likingList = Collections.emptyList();

    /**
     * Starts false and only markStudyStatusCanceled sets it; clear leaves it unchanged.
     */
    @SerializedName("isStudyStatusCanceled")
    private boolean isStudyStatusCanceled = false;

    @SerializedName("novice_status")
    private PaidStatus noviceStatus = null;

    public void setLessonDetail(ColumnArticle lessonDetail) {
        this.lessonDetail = lessonDetail;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public void setNoviceColumnDetail(NoviceColumnDetail noviceColumnDetail) {
        this.noviceColumnDetail = noviceColumnDetail;
    }

    public void setUserCouponList(List<UserCoupon> userCouponList) {
        // Input that ListUtils.isEmpty reports empty is replaced by Collections.emptyList(). Any
        // other list is kept by reference, not copied.
        if (!ListUtils.isEmpty(userCouponList)) {
            this.userCouponList = userCouponList;
        } else {
            this.userCouponList = Collections.emptyList();
        }
    }

    public void setEnableGettingCoupon(Boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public void setTargetVoiceList(List<Voice> targetVoiceList) {
        if (!ListUtils.isEmpty(targetVoiceList)) {
            this.targetVoiceList = targetVoiceList;
        } else {
            this.targetVoiceList = Collections.emptyList();
        }
    }

    public void setLikingList(List<Account> likingList) {
        if (!ListUtils.isEmpty(likingList)) {
            this.likingList = likingList;
        } else {
            this.likingList = Collections.emptyList();
        }
    }

    public ColumnArticle getLessonDetail() {
        return lessonDetail;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public NoviceColumnDetail getNoviceColumnDetail() {
        return noviceColumnDetail;
    }

    public List<UserCoupon> getUserCouponList() {
        return userCouponList;
    }

    public Boolean getEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    public List<Voice> getTargetVoiceList() {
        return targetVoiceList;
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public List<Account> getLikingList() {
        return likingList;
    }

    public boolean isStudyStatusCanceled() {
        return isStudyStatusCanceled;
    }

    public void markStudyStatusCanceled() {
        this.isStudyStatusCanceled = true;
    }

    public PaidStatus getNoviceStatus() {
        return noviceStatus;
    }

    public void setNoviceStatus(PaidStatus noviceStatus) {
        this.noviceStatus = noviceStatus;
    }

    @Override
    public void clear() {
        // Clears the inherited state first, then resets this class's own fields.
        super.clear();
        lessonDetail = null;
        columnDetail = null;
        noviceColumnDetail = null;
        enableGettingCoupon = null;
        // The setters keep the caller's list, so clearing here also empties that list. The null
        // check covers a second call to clear, when the field is already null.
        if (targetVoiceList != null) {
            targetVoiceList.clear();
            targetVoiceList = null;
        }
        if (likingList != null) {
            likingList.clear();
            likingList = null;
        }
        if (userCouponList != null) {
            userCouponList.clear();
            userCouponList = null;
        }
        accountSelf = null;
        noviceStatus = null;
    }

    /**
     * Needs lessonDetail to be set. Flips the lesson's liked flag, moves its count by one without
     * going below zero, and adds or removes the current user in the liker preview. For example, a
     * count of 0 stays 0 on unlike, and a count of 4 becomes 5 on like, with the user's nickname
     * put first.
     */
    public void updateLike(boolean isLiked) {
        lessonDetail.setLiked(isLiked);

        int likeNum = IntUtils.valueOrZero(lessonDetail.getLikingsCount());
        // ensureLikingList returns a fresh ArrayList when the stored list is empty. This keeps the
        // add below from being called on the immutable Collections.emptyList().
        List<Account> likingList = ensureLikingList();
        if (!isLiked) {
            lessonDetail.setLikingsCount((likeNum > 0) ? --likeNum : 0);
            // Removes only the first entry whose nickname matches the current name. The break ends
            // the loop right after the remove, so the for-each iterator is not used again on the
            // changed list.
            for (Account likingItem : likingList) {
                if ((likingItem != null) && getSelfName().equals(likingItem.getNickname())) {
                    likingList.remove(likingItem);
                    break;
                }
            }
        } else {
            lessonDetail.setLikingsCount(++likeNum);
            Account likingItem = new Account();
            likingItem.setNickname(getSelfName());
            likingList.add(0, likingItem);
        }
        // Stores the list back, which matters when ensureLikingList made a new one. If unliking
        // left it empty, the setter swaps it for Collections.emptyList().
        setLikingList(likingList);
    }

    /**
     * Finds the top-level reply with replyId, raises its reply count by one and adds the
     * sub-reply, keeping at most two sub-replies as its preview. Returns that reply, or null when
     * no item has the id.
     */
    public TopicComment appendReply(@NonNull String replyId, @NonNull Liking subReply) {
        for (TopicComment item : getItems()) {
            if ((item != null) && (item.getId() != null) && item.getId().equals(replyId)) {
                item.setRepliesCount(IntUtils.valueOrZero(item.getRepliesCount()) + 1);
                List<Liking> subReplyList = item.getReplies();
                if (subReplyList == null) {
                    subReplyList = new ArrayList<>();
                }
                subReplyList.add(subReply);
                // For example, with two preview replies already, the new one makes three and
                // subList(0, 2) keeps the first two. The count then shows 3, but the new reply is
                // not in the preview.
                if (subReplyList.size() > 2) {
                    item.setReplies(subReplyList.subList(0, 2));
                } else {
                    item.setReplies(subReplyList);
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Sets the liked flag on the matching item and moves its count by one. A null count is read as
     * 0, so unliking gives -1, which is clamped to 0. Returns the item, or null if no id matches.
     */
    public TopicComment setReplyLiked(@NonNull String replyId, boolean isLiked) {
        for (TopicComment item : getItems()) {
            // replyId is the receiver of equals, so an item with a null id gives false rather than
            // throwing.
            if (replyId.equals(item.getId())) {
                item.setIsLiked(isLiked);

                int likeNum = IntUtils.valueOrZero(item.getLikingsCount());
                if (isLiked) {
                    likeNum++;
                } else {
                    likeNum--;
                }
                item.setLikingsCount((likeNum < 0) ? 0 : likeNum);

                // The presenter-liking flag follows the new like state only when isPaidCourse is
                // true.
                if (isPaidCourse()) {
                    item.setPresenterLiking(isLiked);
                }

                return item;
            }
        }
        return null;
    }

    /**
     * Returns the column's isPresenter value. A missing column detail, or any exception from the
     * call, yields false.
     */
    private boolean isPaidCourse() {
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
     * Returns the nickname of the account from AccountManager; if that lookup throws, a fixed
     * fallback name is returned instead.
     */
    private String getSelfName() {
        try {
            return AccountManager.getInstance().getAccount().getNickname();
        } catch (Exception e) {
            return "我";
        }
    }

    public void setVoiceList(List<Voice> voiceList) {
        setTargetVoiceList(voiceList);
    }

    public List<TopicComment> getReplies() {
        return getItems();
    }

    public void setReplyList(List<TopicComment> replies) {
        setItems(replies);
    }

    public boolean appendReplies(List<TopicComment> replies) {
        return addItems(replies);
    }
}
