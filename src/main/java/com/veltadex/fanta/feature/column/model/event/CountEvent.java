/*
 * Immutable event that carries a single int count set at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

public class CountEvent {

    private final int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
