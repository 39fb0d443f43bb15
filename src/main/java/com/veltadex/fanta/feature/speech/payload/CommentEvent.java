package com.veltadex.fanta.feature.speech.payload;

import com.veltadex.api.model4.Message2;

/**
 * Carries a new comment and the id of its target post; either may be null.
 */
public final class CommentEvent {

    private final String targetId;
    private final Message2 comment;

    public CommentEvent(String targetId, Message2 comment) {
        this.targetId = targetId;
        this.comment = comment;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message2 getComment() {
        return comment;
    }

    /** The same value under the name its subscribers read. */
    public String getSpeechId() {
        return targetId;
    }

    /** The same value under the name its subscribers read. */
    public String getUpdate() {
        return comment == null ? null : comment.getForm();
    }
}
