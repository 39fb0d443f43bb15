/*
 * Immutable event carrying one int index set at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

public class IndexEvent {

    private final int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
