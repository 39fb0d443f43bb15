/*
 * Immutable message about a reply's selected and sticky marks, tagged with an int source identity;
 * all four values are fixed at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplySelectionEvent {

    private final int sourceIdentity;
    private final String replyId;
    private final boolean selected;
    private final boolean sticky;

    /**
     * Selected comes before sticky here, unlike ReplyStateEvent and UpdatePostEvent, which both
     * take sticky first.
     */
    public ReplySelectionEvent(int sourceIdentity, String replyId, boolean selected, boolean sticky) {
        this.sourceIdentity = sourceIdentity;
        this.replyId = replyId;
        this.selected = selected;
        this.sticky = sticky;
    }

    public int getSourceIdentity() {
        return sourceIdentity;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSticky() {
        return sticky;
    }
}
