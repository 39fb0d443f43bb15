/*
 * Immutable message about the supported flag of one reply under a post, carrying the post id, the
 * reply id and the flag.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplySupportChanged {

    private final String postId;
    private final String replyId;
    private final boolean supported;

    public ReplySupportChanged(String postId, String replyId, boolean supported) {
        this.postId = postId;
        this.replyId = replyId;
        this.supported = supported;
    }

    public String getPostId() {
        return postId;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isSupported() {
        return supported;
    }
}
