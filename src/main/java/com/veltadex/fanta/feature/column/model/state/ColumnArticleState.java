/*
 * Holds the article-comment page's column detail, the comment being viewed and the viewer's
 * membership, and applies local edits to that comment after a reply or a like. Both mutators
 * return false and change nothing while no comment is loaded. The paid-only check reads the column
 * detail, so liking also updates the presenter flag only if setColumnDetail was called first.
 * reset nulls all three fields.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.ArticleDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Reply;
import com.veltadex.fanta.common.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public final class ColumnArticleState {

    @SerializedName(value = "column_detail")
    private Course columnDetail;

    @SerializedName(value = "article_comment")
    private ArticleComment articleComment;

    @SerializedName(value = "account_self")
    private Membership accountSelf;

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public ArticleComment getArticleComment() {
        return articleComment;
    }

    public void setArticleComment(final ArticleDetail articleComment) {
        // Stores the GsonUtils.fromJson result for the ArticleDetail argument, typed as
        // ArticleComment, rather than the argument itself.
        this.articleComment = GsonUtils.fromJson(articleComment, ArticleComment.class);
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public boolean addArticleReply(final Reply reply) {
        if (articleComment != null) {
            List<Reply> replies = articleComment.getReplies();
            // A comment with no reply list gets a new one. The list is set back on the comment, so
            // the appended reply is kept either way.
            if (replies == null) replies = new ArrayList<Reply>();
            replies.add(reply);
            articleComment.setReplies(replies);
            return true;
        } else {
            return false;
        }
    }

    public boolean updateArticleLike(final boolean isLiked) {
        if (articleComment != null) {
            articleComment.setIsLiked(isLiked);

            if (isColumnPaidOnly()) {
                articleComment.setPresenterLiking(isLiked);
            }

            int likingsCount = articleComment.getLikingsCount();
            if (isLiked) {
                likingsCount = likingsCount + 1;
            } else {
                likingsCount = likingsCount - 1;
            }

            // The count never goes below zero: unliking at 0 computes -1 and stores 0, while
            // liking at 4 stores 5.
            likingsCount = likingsCount < 0 ? 0 : likingsCount;
            articleComment.setLikingsCount(likingsCount);
            return true;
        } else {
            return false;
        }
    }

    private boolean isColumnPaidOnly() {
        // A null column detail, or any exception while reading its presenter flag, counts as not
        // paid-only.
        try {
            return columnDetail.getIsPresenter();
        } catch (final Exception e) {
            return false;
        }
    }

    public void reset() {
        columnDetail = null;
        articleComment = null;
        accountSelf = null;
    }
}
