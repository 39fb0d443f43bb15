package com.veltadex.fanta.feature.column.model.event;

/**
 * A like toggle raised by a comment row; liked is the state read at click time and may be null.
 */
public final class CommentLikeEvent {

    private final int fragmentHash;
    private final String commentId;
    private final Boolean liked;

    public CommentLikeEvent(int fragmentHash, String commentId, Boolean liked) {
        this.fragmentHash = fragmentHash;
        this.commentId = commentId;
        this.liked = liked;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }

    public String getCommentId() {
        return commentId;
    }

    /**
     * A null liked state counts as false.
     */
    public boolean isLiked() {
        return liked != null && liked;
    }
}
