/*
 * Paged state for a post's comment thread, whose DataList items are the top-level comments.
 * Alongside them sit the post (ForumTopic, read and written through getColumnDetail and
 * setColumnDetail), its column (Course, through getCourse and setCourse), the sort order, the
 * viewer's membership, the users who liked the post and coupon data. addComment and
 * updateLikeStatus patch a top-level comment found by id and return it. updateLikeState changes
 * the post's own like flag, count and liker list using the signed-in account from AccountManager.
 * Presenter-liking marks and the coupon check read the column's flags, so setCourse should come
 * before those calls.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.a.o.model.Membership;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.network.model.Comment;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnPostState extends DataList<Comment> {

    @SerializedName("sort_type")
    private String sortType;

    @SerializedName("post_detail")
    private ForumTopic postDetail;

    @SerializedName("column_detail")
    private Course columnDetail;

    @SerializedName("account_self")
    private Membership accountSelf;

    // 是否启用礼物券
    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon;

    // 点赞用户列表
    @SerializedName("liking_list")
    private List<Account> likingList;

    // 当前用户可用的礼物券列表
    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCouponList;

    /**
     * The sort is ascending by default. Both lists start as Collections.emptyList(), which is
     * immutable, so nothing may add to them directly.
     */
    public ColumnPostState() {
        sortType = "asc"; // 默认为升序
        likingList = Collections.emptyList();
        userCouponList = Collections.emptyList();
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public ForumTopic getColumnDetail() {
        return postDetail;
    }

    public void setColumnDetail(ForumTopic postDetail) {
        this.postDetail = postDetail;
    }

    public Course getCourse() {
        return columnDetail;
    }

    public void setCourse(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public boolean getEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    public void setEnableGettingCoupon(boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }

    public List<Account> getLikingList() {
        return likingList;
    }

    /**
     * Null and empty inputs are stored as Collections.emptyList(), so this setter never stores
     * null; a non-empty list is kept by reference, not copied.
     */
    public void setLikingList(List<Account> likingList) {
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

    /**
     * Finds the first non-null top-level comment whose id equals parentCommentId. It raises that
     * comment's reply count by one, reading null as 0 so the count becomes 1, and appends the
     * reply, creating and attaching a list when there is none. Returns that comment, or null when
     * no id matches.
     */
    public Comment addComment(@NonNull String parentCommentId, @NonNull Liking comment) {
        List<Comment> comments = getItems();
        for (Comment item : comments) {
            if (item == null || item.getId() == null || !item.getId().equals(parentCommentId)) {
                continue;
            }
            // 回复数 +1
            int repliesCount = IntUtils.valueOrZero(item.getRepliesCount());
            item.setRepliesCount(repliesCount + 1);
            // 将新的评论添加到回复列表中
            List<Liking> replies = item.getReplies();
            if (replies == null) {
                replies = new ArrayList<>();
            }
            replies.add(comment);
            item.setReplies(replies);
            return item;
        }
        return null;
    }

    /**
     * Uses the same lookup by id. It sets liked, moves the like count by one with null read as 0,
     * and clamps at 0, so an unlike on 0 gives 0 and not -1. The presenter-liking mark is set only
     * in a presenter's column. Returns the changed comment, or null when no id matches.
     */
    public Comment updateLikeStatus(@NonNull String commentId, boolean add) {
        List<Comment> comments = getItems();
        for (Comment item : comments) {
            if (item == null || !commentId.equals(item.getId())) {
                continue;
            }
            item.setLiked(add);
            int likingCount = IntUtils.valueOrZero(item.getLikingsCount());
            if (add) {
                likingCount++;
            } else {
                likingCount--;
            }
            if (likingCount < 0) {
                likingCount = 0;
            }
            item.setLikingsCount(likingCount);
            if (isColumnCouponEnabled()) {
                item.setPresenterLiking(add);
            }
            return item;
        }
        return null;
    }

    /**
     * Toggles the like on the post itself, so postDetail must already be set. ensureLikingList
     * supplies a list that can be changed, since the stored empty list cannot. An unlike lowers
     * the count and removes the first liker whose id equals the current user's id. A like raises
     * the count and puts a new Account with the current id and nickname at the front. A negative
     * count, such as -1 from an unlike on a null count, is reset to 0, and setLikingList stores
     * the result, turning an emptied list back into the shared empty list.
     */
    public void updateLikeState(boolean like) {
        // 更新点赞状态
        postDetail.setLiked(like);
        int likingsCount = IntUtils.valueOrZero(postDetail.getLikingsCount());
        // 更新点赞列表
        List<Account> likingList = ensureLikingList();
        if (!like) {
            postDetail.setLikingsCount(likingsCount - 1);
            // 取消点赞就是从列表中移除
            for (Account account : likingList) {
                if (account != null) {
                    if (getCurrentUserId().equals(account.getId())) {
                        // Breaking right after remove keeps the for-each iterator from advancing
                        // over a list that has changed under it.
                        likingList.remove(account);
                        break;
                    }
                }
            }
        } else {
            postDetail.setLikingsCount(likingsCount + 1);
            // 点赞就是添加到头部
            Account account = new Account();
            account.setId(getCurrentUserId());
            account.setNickname(getCurrentUserName());
            likingList.add(0, account);
        }
        // 点赞数小于 0 时修正为 0
        if (postDetail.getLikingsCount() < 0) {
            postDetail.setLikingsCount(0);
        }
        // 更新列表
        setLikingList(likingList);
    }

    /**
     * Any failure while reading the signed-in account, such as there being none, gives an empty
     * string instead of an exception.
     */
    private String getCurrentUserName() {
        try {
            return AccountManager.getInstance().getAccount().getNickname();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The id is turned into a string with String.valueOf so it can be compared with liker ids; any
     * failure gives an empty string.
     */
    private String getCurrentUserId() {
        try {
            return String.valueOf(AccountManager.getInstance().getAccount().getId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the stored list when it has entries and otherwise a new ArrayList, because the
     * stored empty list is Collections.emptyList(), and adding to it throws
     * UnsupportedOperationException.
     */
    private List<Account> ensureLikingList() {
        if (!ListUtils.isEmpty(likingList)) {
            return likingList;
        }
        return new ArrayList<>();
    }

    /**
     * Empties the liker and coupon lists in place before dropping them. The setters store lists by
     * reference, so this also empties the very lists that were handed to them.
     */
    @Override
    public void clear() {
        super.clear();
        sortType = null;
        columnDetail = null;
        postDetail = null;
        accountSelf = null;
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
     * True for a guest or the presenter of the column, with null flags counted as false; a null
     * column throws inside the try and also gives false.
     */
    public boolean isCouponEnabled() {
        boolean result = false;
        try {
            result = BooleanUtils.valueOrFalse(columnDetail.getIsGuest()) || BooleanUtils.valueOrFalse(columnDetail.getIsPresenter());
        } catch (Exception ignore) {
            result = false;
        }
        return result;
    }

    /**
     * Checks the presenter flag only, to decide the presenter-liking mark on comments; a null
     * course or a null flag ends in the catch and gives false.
     */
    private boolean isColumnCouponEnabled() {
        try {
            return getCourse().getIsPresenter();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The text of the sort row: the current sort type.
     */
    public String getPostDetail() {
        return sortType;
    }

    /**
     * Returns the page's top-level comment items, not the nested replies of any comment.
     */
    public List<Comment> getReplies() {
        return getItems();
    }

    public void setCommentList(List<Comment> comments) {
        setItems(comments);
    }

    public boolean appendComments(List<Comment> comments) {
        return addItems(comments);
    }
}
