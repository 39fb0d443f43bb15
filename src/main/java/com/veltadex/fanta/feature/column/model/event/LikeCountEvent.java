/*
 * Immutable event carrying a like count as a plain int.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class LikeCountEvent {

    private final int likeCount;

    public LikeCountEvent(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

}
