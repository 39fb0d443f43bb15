package com.veltadex.fanta.feature.accounthomepage.data.entity;

/**
 * Asks the account page at the given position to send a "support" vote for a reply.
 */
public final class QuestionUpdateEvent {

    private final int position;

    private final String accountId;

    private final String replyId;

    public QuestionUpdateEvent(int position, String accountId, String replyId) {
        this.position = position;
        this.accountId = accountId;
        this.replyId = replyId;
    }

    public int getPosition() {
        return position;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getReplyId() {
        return replyId;
    }
}
