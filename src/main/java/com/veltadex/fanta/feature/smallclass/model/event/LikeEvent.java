package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A like button was tapped on the page with the given hash: the target and its current liked
 * state, so the page sends a like or an unlike.
 */
public class LikeEvent {

    private final int fragmentHash;
    private final String targetType;
    private final String targetId;
    private final boolean liked;

    public LikeEvent(int fragmentHash, String targetType, String targetId, boolean liked) {
        this.fragmentHash = fragmentHash;
        this.targetType = targetType;
        this.targetId = targetId;
        this.liked = liked;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isLiked() {
        return liked;
    }
}
