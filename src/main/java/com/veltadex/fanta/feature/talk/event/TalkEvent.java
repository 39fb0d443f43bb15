package com.veltadex.fanta.feature.talk.event;

/**
 * A support (like) asked for on a talk's answer from a list row; adapterHash names the adapter
 * that posted it, so only the page owning that adapter handles it.
 */
public final class TalkEvent {

    private final int adapterHash;
    private final String questionId;
    private final String answerId;

    public TalkEvent(int adapterHash, String questionId, String answerId) {
        this.adapterHash = adapterHash;
        this.questionId = questionId;
        this.answerId = answerId;
    }

    public int getAdapterHash() {
        return adapterHash;
    }

    public int getAdapterHashCode() {
        return adapterHash;
    }

    public int getSourceId() {
        return adapterHash;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTalkId() {
        return questionId;
    }

    public String getDiscussionId() {
        return questionId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getSupport() {
        return answerId;
    }
}
