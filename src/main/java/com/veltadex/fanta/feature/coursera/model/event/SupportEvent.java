package com.veltadex.fanta.feature.coursera.model.event;

/**
 * A like or unlike tapped on a reply. The hash is the owning page's (or its position's) hash, so
 * only that page handles it.
 */
public final class SupportEvent {

    private final int fragmentHash;
    private final String commentId;
    private final boolean like;

    public SupportEvent(int fragmentHash, String commentId, boolean like) {
        this.fragmentHash = fragmentHash;
        this.commentId = commentId;
        this.like = like;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }

    public int getSourceHash() {
        return fragmentHash;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getTargetId() {
        return commentId;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isSupport() {
        return like;
    }
}
