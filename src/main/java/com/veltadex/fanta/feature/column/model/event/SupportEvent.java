/*
 * Immutable message about a like change on a thread comment, carrying the list position of its
 * row, the comment id and the liked flag.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class SupportEvent {

    private final int position;
    private final String threadCommentId;
    private final boolean liked;

    public SupportEvent(int position, String threadCommentId, boolean liked) {
        this.position = position;
        this.threadCommentId = threadCommentId;
        this.liked = liked;
    }

    public int getPosition() {
        return position;
    }

    public String getThreadCommentId() {
        return threadCommentId;
    }

    public boolean isLiked() {
        return liked;
    }
}
