package com.veltadex.fanta.feature.speechdownload.view.event;

/**
 * Unselects all items of the list with that identity.
 */
public class UnselectAllEvent {

    private final int ownerHash;

    public UnselectAllEvent(int ownerHash) {
        this.ownerHash = ownerHash;
    }

    public int getOwnerHash() {
        return ownerHash;
    }
}
