package com.veltadex.fanta.feature.speechdownload.view.event;

/**
 * Clears the selection of the list with that identity.
 */
public class ClearSelectionEvent {

    private final int ownerHash;

    public ClearSelectionEvent(int ownerHash) {
        this.ownerHash = ownerHash;
    }

    public int getOwnerHash() {
        return ownerHash;
    }
}
