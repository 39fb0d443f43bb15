/*
 * Immutable event carrying one int count, stored without any range check.
 */
package com.veltadex.fanta.feature.column.model.event;

public class CountChangedEvent {

    private final int count;

    public CountChangedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
