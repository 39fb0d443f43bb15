/*
 * Immutable record of an exercise reply's sticky and selected marks, keyed by exercise id and
 * reply id. It is not final, and ReplyStateChangedEvent extends it without adding fields.
 */
package com.veltadex.fanta.feature.column.model.event;

/**
 * The sticky and selected marks of an exercise reply changed.
 */
public class ReplyStateEvent {

    private final String exerciseId;
    private final String replyId;
    private final boolean sticky;
    private final boolean selected;

    /**
     * Sticky precedes selected in these parameters, the reverse of ReplyMarkEvent and
     * ReplySelectionEvent.
     */
    public ReplyStateEvent(String exerciseId, String replyId, boolean sticky, boolean selected) {
        this.exerciseId = exerciseId;
        this.replyId = replyId;
        this.sticky = sticky;
        this.selected = selected;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isSelected() {
        return selected;
    }
}
