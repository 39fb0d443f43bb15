/*
 * Immutable message that carries only the id of a target.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class VoiceCommentDeleteEvent {

    private final String targetId;

    public VoiceCommentDeleteEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
