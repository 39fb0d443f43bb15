package com.veltadex.fanta.feature.column.model.event;

/**
 * Posted after an article comment was liked or unliked on its detail page; the article page
 * receives it as a CommentLikedEvent.
 */
public final class ArticleCommentLikeEvent extends CommentLikedEvent {

    public ArticleCommentLikeEvent(String articleId, String commentId, boolean liked) {
        super(articleId, commentId, liked);
    }
}
