package com.veltadex.fanta.feature.coursera.model.event;

/**
 * The reply button of a second-level reply was tapped. Handled like {@link ReplyButtonEvent}.
 */
public final class SubReplyEvent extends ReplyButtonEvent {

    public SubReplyEvent(int fragmentHash, String replyId, String replyUserName, String replyContent) {
        super(replyId, -1, replyUserName, replyContent, fragmentHash);
    }
}
