package com.veltadex.fanta.feature.headline.model.extra;

/**
 * A like tapped in a headline page: fromHashCode names the page (its hash), headlineId the item
 * liked, liked its state before the tap.
 */
public class HeadlineLikeEvent {

    private final int fromHashCode;
    private final String headlineId;
    private final boolean liked;

    public HeadlineLikeEvent(int fromHashCode, String headlineId, boolean liked) {
        this.fromHashCode = fromHashCode;
        this.headlineId = headlineId;
        this.liked = liked;
    }

    public int getFromHashCode() {
        return fromHashCode;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public boolean isLiked() {
        return liked;
    }
}
