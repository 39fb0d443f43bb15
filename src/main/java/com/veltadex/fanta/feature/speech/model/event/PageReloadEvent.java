package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks the page with that identity to reload all its data.
 */
public class PageReloadEvent {

    private final int ownerHash;

    public PageReloadEvent(int ownerHash) {
        this.ownerHash = ownerHash;
    }

    public int getOwnerHash() {
        return ownerHash;
    }
}
