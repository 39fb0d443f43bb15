package com.veltadex.fanta.feature.column.model.event;

/**
 * Posted by the reply detail page after a mark request succeeded; the exercise page receives it
 * as a ReplyStateEvent.
 */
public final class ReplyStateChangedEvent extends ReplyStateEvent {

    public ReplyStateChangedEvent(String exerciseId, String replyId, boolean sticky, boolean selected) {
        super(exerciseId, replyId, sticky, selected);
    }
}
