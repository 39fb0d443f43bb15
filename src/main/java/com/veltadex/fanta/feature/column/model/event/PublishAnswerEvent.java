/*
 * Immutable event that ties a question id and a column id to a sender hash, with a forward flag;
 * getters return the values unchanged.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class PublishAnswerEvent {

    /**
     * Receivers compare this as a plain int, so two senders with equal hashes cannot be told
     * apart.
     */
    private final int identityHash;
    private final String questionId;
    private final String columnId;
    private final boolean forward;

    public PublishAnswerEvent(int identityHash, String questionId, String columnId, boolean forward) {
        this.identityHash = identityHash;
        this.questionId = questionId;
        this.columnId = columnId;
        this.forward = forward;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getColumnId() {
        return columnId;
    }

    public boolean isForward() {
        return forward;
    }
}
