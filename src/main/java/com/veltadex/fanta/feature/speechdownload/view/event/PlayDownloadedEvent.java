package com.veltadex.fanta.feature.speechdownload.view.event;

/**
 * Plays a downloaded item of the list with that identity.
 */
public class PlayDownloadedEvent {

    private final int ownerHash;
    private final String itemId;

    public PlayDownloadedEvent(int ownerHash, String itemId) {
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
