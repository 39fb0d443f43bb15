package com.veltadex.fanta.feature.speech.payload;

/**
 * Asks the list of the page with that identity to scroll to position after delay ms.
 */
public class ScrollToPositionEvent {

    private final int ownerHash;
    private final int position;
    private final int delay;

    public ScrollToPositionEvent(int ownerHash, int position, int delay) {
        this.ownerHash = ownerHash;
        this.position = position;
        this.delay = delay;
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public int getIdentityHash() {
        return ownerHash;
    }

    public int getPosition() {
        return position;
    }

    public int getDelay() {
        return delay;
    }
}
