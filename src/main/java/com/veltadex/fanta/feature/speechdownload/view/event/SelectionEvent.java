/*
 * Immutable event that pairs a list index with a selected flag, so a receiver learns both which
 * row changed and its new state.
 */
package com.veltadex.fanta.feature.speechdownload.view.event;

public final class SelectionEvent {

    private final int index;
    private final boolean selected;

    public SelectionEvent(int index, boolean selected) {
        this.index = index;
        // Both values are fixed here and only read through the getters.
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }
}
