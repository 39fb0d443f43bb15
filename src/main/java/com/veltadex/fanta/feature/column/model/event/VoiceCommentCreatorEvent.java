package com.veltadex.fanta.feature.column.model.event;

/**
 * A voice recorded for the comment composer of targetId.
 */
public final class VoiceCommentCreatorEvent extends VoiceAnswerEvent {

    public VoiceCommentCreatorEvent(String targetId, String filePath, int duration) {
        super(targetId, filePath, duration);
    }
}
