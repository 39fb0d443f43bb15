package com.veltadex.fanta.feature.headline.model.extra;

/**
 * Posted by a comment row when its like button is tapped; position is the hash of the page that
 * shows the row. Pages handle it as a {@link PraiseEvent} or a {@link HeadlineLikeEvent}.
 */
public final class CommentLikeEvent extends PraiseEvent {

    public CommentLikeEvent(String commentId, int position, boolean liked) {
        super(position, commentId, liked);
    }
}
