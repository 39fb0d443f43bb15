package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * Asks the page with the given id to show its comment input.
 */
public final class ShowCommentInputEvent {

    private final int fragmentId;

    public ShowCommentInputEvent(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public int getFragmentId() {
        return fragmentId;
    }
}
