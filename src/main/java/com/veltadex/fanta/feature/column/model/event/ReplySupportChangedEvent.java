package com.veltadex.fanta.feature.column.model.event;

/**
 * Posted by the reply detail page after a like request succeeded; the exercise page receives it
 * as a ReplySupportEvent.
 */
public final class ReplySupportChangedEvent extends ReplySupportEvent {

    public ReplySupportChangedEvent(String exerciseId, String replyId, boolean supported) {
        super(exerciseId, replyId, supported);
    }
}
