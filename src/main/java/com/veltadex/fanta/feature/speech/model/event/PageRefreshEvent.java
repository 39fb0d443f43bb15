package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks the page with that identity to refresh its list.
 */
public class PageRefreshEvent {

    private final int ownerHash;

    public PageRefreshEvent(int ownerHash) {
        this.ownerHash = ownerHash;
    }

    public int getOwnerHash() {
        return ownerHash;
    }
}
