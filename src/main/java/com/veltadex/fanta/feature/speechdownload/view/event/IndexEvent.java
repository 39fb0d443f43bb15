/*
 * Immutable event carrying one integer list index, fixed at construction.
 */
package com.veltadex.fanta.feature.speechdownload.view.event;

public final class IndexEvent {

    private final int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
