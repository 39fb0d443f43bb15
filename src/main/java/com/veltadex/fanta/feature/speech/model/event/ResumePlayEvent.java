package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks the page with that identity to resume the last played item.
 */
public class ResumePlayEvent {

    private final int ownerHash;

    public ResumePlayEvent(int ownerHash) {
        this.ownerHash = ownerHash;
    }

    public int getOwnerHash() {
        return ownerHash;
    }
}
