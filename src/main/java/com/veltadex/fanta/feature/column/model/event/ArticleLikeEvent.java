/*
 * Immutable record of a like state for a target id, tagged with an int hash that receivers can
 * match against; all values are fixed at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ArticleLikeEvent {

    private final int identityHash;
    private final String targetId;
    private final boolean liked;

    public ArticleLikeEvent(int identityHash, String targetId, boolean liked) {
        this.identityHash = identityHash;
        this.targetId = targetId;
        this.liked = liked;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isLiked() {
        return liked;
    }
}
