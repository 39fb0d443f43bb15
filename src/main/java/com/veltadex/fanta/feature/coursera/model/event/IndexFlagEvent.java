/*
 * Immutable event pairing an index with a selected flag. getOwnerHash returns the index and
 * getFlag returns the flag, so each value has two readers that give identical results.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 下标切换事件
 */
public final class IndexFlagEvent {

    private final int index;

    private final boolean selected;

    public IndexFlagEvent(final int index, final boolean selected) {

        this.index = index;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getOwnerHash() {
        return index;
    }

    public boolean getFlag() {
        return selected;
    }
}
