package com.veltadex.fanta.feature.speechdownload.view.event;

/**
 * Selects all items of the list with that identity.
 */
public class SelectAllEvent {

    private final int ownerHash;

    public SelectAllEvent(int ownerHash) {
        this.ownerHash = ownerHash;
    }

    public int getOwnerHash() {
        return ownerHash;
    }
}
