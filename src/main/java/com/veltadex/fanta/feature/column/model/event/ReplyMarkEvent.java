/*
 * Immutable message about a reply's selected and sticky marks, carrying an int identity hash that
 * a receiver can compare to tell which page raised it.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplyMarkEvent {

    private final int identityHash;
    private final String replyId;
    private final boolean selected;
    private final boolean sticky;

    /**
     * The constructor takes selected before sticky, the reverse of ReplyStateEvent.
     */
    public ReplyMarkEvent(int identityHash, String replyId, boolean selected, boolean sticky) {
        this.identityHash = identityHash;
        this.replyId = replyId;
        this.selected = selected;
        this.sticky = sticky;
    }

    public int getIdentityHash() {
        return identityHash;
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
