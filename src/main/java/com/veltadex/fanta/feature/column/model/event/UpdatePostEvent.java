/*
 * Immutable message about an updated post's sticky and selected marks, with the post id and the
 * list position of its row.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class UpdatePostEvent {

    private final int position;
    private final String postId;
    private final boolean sticky;
    private final boolean selected;

    /**
     * Sticky comes before selected, as in ReplyStateEvent but not as in ReplyMarkEvent.
     */
    public UpdatePostEvent(int position, String postId, boolean sticky, boolean selected) {
        this.position = position;
        this.postId = postId;
        this.sticky = sticky;
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public String getPostId() {
        return postId;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isSelected() {
        return selected;
    }
}
