/*
 * Kept non-final so ArticleCommentLikeEvent can extend it and be read through this type; all three
 * values are fixed at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

/**
 * A finished like or unlike of an article comment.
 */
public class CommentLikedEvent {

    private final String articleId;
    private final String commentId;
    private final boolean liked;

    public CommentLikedEvent(String articleId, String commentId, boolean liked) {
        this.articleId = articleId;
        this.commentId = commentId;
        this.liked = liked;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isLiked() {
        return liked;
    }
}
