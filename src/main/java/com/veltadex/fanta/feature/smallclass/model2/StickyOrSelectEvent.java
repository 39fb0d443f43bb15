package com.veltadex.fanta.feature.smallclass.model2;

/**
 * A comment was made sticky or selected on the server: the page source it was done from and the
 * comment's new state.
 */
public final class StickyOrSelectEvent {

    private final String sourceType;
    private final String sourceId;
    private final String commentId;
    private final boolean sticky;
    private final boolean selected;

    public StickyOrSelectEvent(String sourceType, String sourceId, String commentId, boolean sticky, boolean selected) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.commentId = commentId;
        this.sticky = sticky;
        this.selected = selected;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isSelected() {
        return selected;
    }
}
