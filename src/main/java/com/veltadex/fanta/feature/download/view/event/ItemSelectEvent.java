package com.veltadex.fanta.feature.download.view.event;

/**
 * Posted when a lesson row of a small class unit list is checked or unchecked; id is the list's identity hash.
 */
public final class ItemSelectEvent {

    private final int id;
    private final String itemId;
    private final boolean selected;

    public ItemSelectEvent(int id, String itemId, boolean selected) {
        this.id = id;
        this.itemId = itemId;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isSelected() {
        return selected;
    }
}
