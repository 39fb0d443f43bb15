package com.veltadex.fanta.feature.smallclass.model2;

/**
 * A like or unlike of a post succeeded: the target's type and id and its new liked state.
 */
public final class CollapseEvent {

    private final String type;
    private final String targetId;
    private final boolean liked;

    public CollapseEvent(String type, String targetId, boolean liked) {
        this.type = type;
        this.targetId = targetId;
        this.liked = liked;
    }

    public String getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getAnswerId() {
        return targetId;
    }

    public boolean isLiked() {
        return liked;
    }
}
