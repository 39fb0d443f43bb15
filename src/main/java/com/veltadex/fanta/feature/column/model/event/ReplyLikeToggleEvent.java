/*
 * Immutable like toggle for a reply, tagged with a source hash; unlike ReplyLikeEvent, liked is a
 * primitive boolean and is never null.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplyLikeToggleEvent {

    private final int sourceHash;
    private final String replyId;
    private final boolean liked;

    public ReplyLikeToggleEvent(int sourceHash, String replyId, boolean liked) {
        this.sourceHash = sourceHash;
        this.replyId = replyId;
        this.liked = liked;
    }

    public int getSourceHash() {
        return sourceHash;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isLiked() {
        return liked;
    }
}
