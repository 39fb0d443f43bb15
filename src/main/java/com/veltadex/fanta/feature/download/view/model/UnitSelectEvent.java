package com.veltadex.fanta.feature.download.view.model;

/**
 * Posted when a row of a speech unit list is checked or unchecked; identityHash is the list's identity hash.
 */
public final class UnitSelectEvent {

    private final int identityHash;
    private final String itemKey;
    private final boolean selected;

    public UnitSelectEvent(int identityHash, String itemKey, boolean selected) {
        this.identityHash = identityHash;
        this.itemKey = itemKey;
        this.selected = selected;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public String getItemKey() {
        return itemKey;
    }

    public boolean isSelected() {
        return selected;
    }
}
