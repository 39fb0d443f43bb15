package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * Asks the page with the given id to scroll back to its top.
 */
public final class ScrollToPositionEvent {

    private final int fragmentId;

    public ScrollToPositionEvent(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public int getFragmentId() {
        return fragmentId;
    }
}
