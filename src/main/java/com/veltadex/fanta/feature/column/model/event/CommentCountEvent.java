/*
 * Immutable event carrying a comment count as a plain int, with no range check.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class CommentCountEvent {

    private final int commentCount;

    public CommentCountEvent(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

}
