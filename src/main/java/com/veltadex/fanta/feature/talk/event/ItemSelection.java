/*
 * Immutable value that pairs an item index with whether that item is selected; both are fixed when
 * it is constructed and only read afterwards.
 */
package com.veltadex.fanta.feature.talk.event;

public final class ItemSelection {

    private final int index;

    private final boolean selected;

    public ItemSelection(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPageHash() {
        return index;
    }
}
