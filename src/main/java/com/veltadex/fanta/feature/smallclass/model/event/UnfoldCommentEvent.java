package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * The secondary comments of a comment were unfolded on the page with the given id.
 */
public final class UnfoldCommentEvent {

    private final int fragmentId;
    private final String commentId;

    public UnfoldCommentEvent(int fragmentId, String commentId) {
        this.fragmentId = fragmentId;
        this.commentId = commentId;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public String getCommentId() {
        return commentId;
    }
}
