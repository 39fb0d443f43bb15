package com.veltadex.fanta.feature.headline.model.extra;

/**
 * A like tapped on a headline comment: from names the page, commentId the comment.
 */
public class PraiseEvent extends HeadlineLikeEvent {

    public PraiseEvent(int from, String commentId, boolean liked) {
        super(from, commentId, liked);
    }

    public int getFrom() {
        return getFromHashCode();
    }

    public String getCommentId() {
        return getHeadlineId();
    }
}
