package com.veltadex.fanta.feature.speechdownload.view.event;

/**
 * Toggles an item of the list with that identity.
 */
public class ToggleSelectionEvent {

    private final int ownerHash;
    private final String itemId;

    public ToggleSelectionEvent(int ownerHash, String itemId) {
        this.ownerHash = ownerHash;
        this.itemId = itemId;
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public String getItemId() {
        return itemId;
    }
}
