package com.veltadex.fanta.feature.talk.event;

/**
 * A like tapped on an answer: pageHash names the screen that should send the like (its identity
 * hash), answerId the answer, itemId the question (or item) it belongs to.
 */
public final class LikeEvent {

    private final int pageHash;
    private final String answerId;
    private final String itemId;

    public LikeEvent(int pageHash, String answerId, String itemId) {
        this.pageHash = pageHash;
        this.answerId = answerId;
        this.itemId = itemId;
    }

    public int getPageHash() {
        return pageHash;
    }

    public int getSourceHash() {
        return pageHash;
    }

    public int getSenderHashCode() {
        return pageHash;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getQuestionId() {
        return itemId;
    }

    public String getSearchWord() {
        return itemId;
    }
}
