package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks the list of that adapter to scroll to position after delay ms.
 */
public class ScrollToEvent {

    private final int adapterHash;
    private final int position;
    private final int delay;

    public ScrollToEvent(int adapterHash, int position, int delay) {
        this.adapterHash = adapterHash;
        this.position = position;
        this.delay = delay;
    }

    public int getAdapterHash() {
        return adapterHash;
    }

    public int getPosition() {
        return position;
    }

    public int getDelay() {
        return delay;
    }
}
