package com.veltadex.fanta.feature.speechdownload.event;

import java.util.List;

/**
 * Items removed from the downloads of the list with that identity.
 */
public class DownloadRemovedEvent {

    private final int ownerHash;
    private final List<String> itemIds;

    public DownloadRemovedEvent(int ownerHash, List<String> itemIds) {
        this.ownerHash = ownerHash;
        this.itemIds = itemIds;
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public List<String> getItemIds() {
        return itemIds;
    }
}
