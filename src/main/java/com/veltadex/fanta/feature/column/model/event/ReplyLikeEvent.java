/*
 * Immutable like state for a reply, tagged with an int named postId; liked is kept boxed so that a
 * missing value can be passed.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplyLikeEvent {

    private final int postId;
    private final String replyId;
    private final Boolean liked;

    public ReplyLikeEvent(int postId, String replyId, Boolean liked) {
        this.postId = postId;
        this.replyId = replyId;
        this.liked = liked;
    }

    public int getPostId() {
        return postId;
    }

    public String getReplyId() {
        return replyId;
    }

    /**
     * A null liked state counts as false.
     */
    public boolean isLiked() {
        // Unboxes without a null check failing: Boolean.TRUE gives true, and FALSE or null give
        // false.
        return liked != null && liked;
    }
}
