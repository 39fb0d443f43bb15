/*
 * Holds one article comment together with its column (Course) and the viewer's membership, and
 * applies local changes to that comment: appending a reply and toggling the like.
 * setArticleComment has to run before addComment or updateLikeStatus, which otherwise return false
 * and change nothing. The column's flags decide the paid-article check and whether a like also
 * sets the presenter-liking mark.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.Comment;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.TitledComment;
import com.veltadex.fanta.common.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public final class ArticleCommentState {

    @SerializedName("columnDetail")
    private Course columnDetail;

    @SerializedName("articleComment")
    private Comment articleComment;

    @SerializedName("accountSelf")
    private Membership accountSelf;

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public Comment getArticleComment() {
        return articleComment;
    }

    /**
     * Stores the Comment that GsonUtils.fromJson returns for the given TitledComment, so the field
     * holds the Comment type that the getter and the other methods use.
     */
    public void setArticleComment(TitledComment articleComment) {
        this.articleComment = GsonUtils.fromJson(articleComment, Comment.class);
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    /**
     * Appends the reply to the comment's reply list, creating a list when it is null and setting
     * it back so that the new list is attached. Returns false when no comment is loaded.
     */
    public boolean addComment(Liking reply) {
        boolean commentHandled = false;

        if (articleComment != null) {
            List<Liking> replies = articleComment.getReplies();
            if (replies == null) {
                replies = new ArrayList<>();
            }
            replies.add(reply);
            articleComment.setReplies(replies);
            commentHandled = true;
        }

        return commentHandled;
    }

    /**
     * Sets liked to add and moves the count by one, clamped at 0: 5 becomes 6 on a like, and 0
     * stays 0 on an unlike because -1 is raised to 0. The presenter-liking mark follows only for a
     * presenter's column.
     */
    public boolean updateLikeStatus(boolean add) {
        if (articleComment != null) {
            articleComment.setLiked(add);
            if (isColumnCouponEnabled()) {
                articleComment.setPresenterLiking(add);
            }
            int likingCount = articleComment.getLikingsCount();
            if (add) {
                likingCount++;
            } else {
                likingCount--;
            }
            if (likingCount < 0) {
                likingCount = 0;
            }
            articleComment.setLikingsCount(likingCount);
            return true;
        }
        return false;
    }

    /**
     * True when the viewer is a guest or the presenter of the column. A null column or a null flag
     * makes the expression throw, and the catch turns that into false. A guest value of true
     * short-circuits, so a null presenter flag then does no harm.
     */
    public boolean isPaidArticle() {
        boolean isPaidArticle = false;
        try {
            isPaidArticle = columnDetail.getIsGuest() || columnDetail.getIsPresenter();
        } catch (Exception ignore) {
            isPaidArticle = false;
        }
        return isPaidArticle;
    }

    /**
     * Reports only the presenter flag; a null column or a null flag throws and yields false.
     */
    private boolean isColumnCouponEnabled() {
        try {
            return columnDetail.getIsPresenter();
        } catch (Exception e) {
            return false;
        }
    }

    public void clear() {
        columnDetail = null;
        articleComment = null;
        accountSelf = null;
    }

}
