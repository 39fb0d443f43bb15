/*
 * Page state for a column article: DataList holds its comments, and the fields carry the column
 * and novice details, the article, coupons, membership, auto-play, target voices and the users who
 * liked the article. The list setters replace empty or null input with an immutable empty list, so
 * the list getters return non-null lists until clear() nulls them. toggleLike, setCommentLiked and
 * addReplyToComment edit the loaded article and comments in place and keep their like and reply
 * counts in step.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.Membership;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Reply;
import com.veltadex.api.network.model.Voice;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.column.model.NoviceColumnDetail;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnPageState extends DataList<ArticleComment> {

    @SerializedName(value = "columnDetail")
    private Course columnDetail;

    @SerializedName(value = "novice_column_detail_model")
    private NoviceColumnDetail noviceDetail;

    @SerializedName(value = "articleDetail")
    private ArticleDetail articleDetail;

    @SerializedName(value = "enableGettingCoupon")
    private Boolean enableGettingCoupon;

    @SerializedName(value = "accountSelf")
    private Membership accountSelf;

    @SerializedName(value = "novice_status")
    private PaidStatus noviceStatus;

    @SerializedName(value = "isAutoPlay")
    private boolean autoPlay;

    /**
     * This list starts as an immutable empty list, as do the two lists below. When given a list
     * with items, a setter stores that list object itself.
     */
    @SerializedName(value = "userCouponList")
    private List<UserCoupon> userCouponList = Collections.emptyList();

    @SerializedName(value = "targetVoiceList")
    private List<Voice> targetVoiceList = Collections.emptyList();

    @SerializedName(value = "likingList")
    private List<Account> likingList = Collections.emptyList();

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public NoviceColumnDetail getNoviceDetail() {
        return noviceDetail;
    }

    public void setNoviceDetail(NoviceColumnDetail noviceDetail) {
        this.noviceDetail = noviceDetail;
    }

    public ArticleDetail getArticleDetail() {
        return articleDetail;
    }

    public void setArticleDetail(ArticleDetail articleDetail) {
        this.articleDetail = articleDetail;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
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

    public Boolean getEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    public void setEnableGettingCoupon(Boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }

    public List<Voice> getTargetVoiceList() {
        return targetVoiceList;
    }

    public void setTargetVoiceList(List<Voice> targetVoiceList) {
        if (!ListUtils.isEmpty(targetVoiceList)) {
            this.targetVoiceList = targetVoiceList;
        } else {
            this.targetVoiceList = Collections.emptyList();
        }
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public List<Account> getLikingList() {
        return likingList;
    }

    public void setLikingList(final List<Account> likingList) {
        if (!ListUtils.isEmpty(likingList)) {
            this.likingList = likingList;
        } else {
            this.likingList = Collections.emptyList();
        }
    }

    public PaidStatus getNoviceStatus() {
        return noviceStatus;
    }

    public void setNoviceStatus(PaidStatus noviceStatus) {
        this.noviceStatus = noviceStatus;
    }

    @Override
    public void clear() {
        // Resets the DataList part first; autoPlay keeps its value.
        super.clear();
        columnDetail = null;
        noviceDetail = null;
        articleDetail = null;
        enableGettingCoupon = null;
        accountSelf = null;
        noviceStatus = null;
        if (userCouponList != null) {
            // A list stored by a setter is the caller's own object, so clearing it here empties
            // that object too. Afterwards the list getters return null rather than an empty list.
            userCouponList.clear();
            userCouponList = null;
        }
        if (targetVoiceList != null) {
            targetVoiceList.clear();
            targetVoiceList = null;
        }
        if (likingList != null) {
            likingList.clear();
            likingList = null;
        }
    }

    public void toggleLike(final boolean toggleOnOrOff) {
        // Requires articleDetail to be set.
        articleDetail.setLiked(toggleOnOrOff);
        // A null count is read as zero. Unliking at 0 stays at 0, and liking at 3 stores 4.
        int likingsCount = IntUtils.valueOrZero(articleDetail.getLikingsCount());
        // When the stored list has items, it is used directly and edited in place. Otherwise a
        // fresh ArrayList is used, because the immutable empty list would throw on add.
        final List<Account> likingList = getLikingListOrEmpty();
        if (!toggleOnOrOff) {
            articleDetail.setLikingsCount(Math.max(0, --likingsCount));
            // Removes only the first entry whose nickname equals the current user name, then
            // breaks at once. Continuing the for-each after a remove could throw
            // ConcurrentModificationException.
            for (final Account account : likingList) {
                if (account != null && getCurrentUserName().equals(account.getNickname())) {
                    likingList.remove(account);
                    break;
                }
            }
        } else {
            articleDetail.setLikingsCount(++likingsCount);
            // The current user is shown first, as a new Account that carries only a nickname.
            Account myAccount = new Account();
            myAccount.setNickname(getCurrentUserName());
            likingList.add(0, myAccount);
        }
        // Stores the edited list back. If the unlike emptied the list, it is replaced with the
        // immutable empty list.
        setLikingList(likingList);
    }

    public ArticleComment setCommentLiked(@NonNull final String commentId,
                                          final boolean isLiked) {
        // Returns the first comment with a matching id after updating it, or null when none
        // matches. Its count is clamped at zero the same way as the article count.
        for (final ArticleComment maybeTheComment : getItems()) {
            if (commentId.equals(maybeTheComment.getId())) {
                maybeTheComment.setIsLiked(isLiked);

                int likingsCount = IntUtils.valueOrZero(maybeTheComment.getLikingsCount());
                if (isLiked) {
                    likingsCount = likingsCount + 1;
                } else {
                    likingsCount = likingsCount - 1;
                }

                maybeTheComment.setLikingsCount(likingsCount < 0 ? 0 : likingsCount);

                // On a paid-only column, the presenter-liking flag takes the same value as the new
                // like.
                if (isColumnPaidOnly()) {
                    maybeTheComment.setPresenterLiking(isLiked);
                }
                return maybeTheComment;
            }
        }
        return null;
    }

    public ArticleComment addReplyToComment(@NonNull final String commentId,
                                            @NonNull final Reply reply) {
        for (final ArticleComment maybeNull : getItems()) {
            if (maybeNull != null && maybeNull.getId() != null &&
                    maybeNull.getId().equals(commentId)) {
                // The reply counter grows by one, with a null counter read as zero, even when the
                // new reply is then cut from the shown list.
                maybeNull.setRepliesCount(IntUtils.valueOrZero(maybeNull.getRepliesCount()) + 1);
                List<Reply> replies = maybeNull.getReplies();
                if (replies == null) replies = new ArrayList<>();
                replies.add(reply);

                // With [a, b] already shown, a new reply c is appended and then dropped again,
                // while repliesCount still goes from 2 to 3. The kept list is a subList view of
                // the longer list.
                if (replies.size() > 2) {
                    // 最多只展示两条回复
                    replies = replies.subList(0, 2);
                }
                maybeNull.setReplies(replies);

                return maybeNull;
            }
        }
        return null;
    }

    private String getCurrentUserName() {
        try {
            return AccountManager.getInstance().getAccount().getNickname();
        } catch (final Exception e) {
            // Any failure reading the signed-in account's nickname yields this fixed fallback
            // name. toggleLike adds that same name and matches on it when removing.
            return "我";
        }
    }

    private List<Account> getLikingListOrEmpty() {
        if (!ListUtils.isEmpty(likingList)) {
            return likingList;
        } else {
            return new ArrayList<>();
        }
    }

    private boolean isColumnPaidOnly() {
        try {
            // A missing column detail, or any exception while reading its presenter flag, counts
            // as not paid-only.
            return getColumnDetail().getIsPresenter();
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * getPaidStatus and setPaidStatus read and write the same field as getNoviceStatus and
     * setNoviceStatus.
     */
    public PaidStatus getPaidStatus() {
        return getNoviceStatus();
    }

    public void setPaidStatus(PaidStatus paidStatus) {
        setNoviceStatus(paidStatus);
    }

    public List<ArticleComment> getReplies() {
        return getItems();
    }

    public void setCommentList(List<ArticleComment> comments) {
        setItems(comments);
    }

    public boolean appendComments(List<ArticleComment> comments) {
        return addItems(comments);
    }
}
