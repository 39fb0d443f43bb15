/*
 * Immutable event carrying a reply count as a plain int, unchecked.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplyCountEvent {

    private final int replyCount;

    public ReplyCountEvent(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

}
