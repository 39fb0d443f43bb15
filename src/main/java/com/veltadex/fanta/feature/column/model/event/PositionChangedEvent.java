/*
 * Immutable event carrying one list position, stored without a range check.
 */
package com.veltadex.fanta.feature.column.model.event;

public class PositionChangedEvent {

    private final int position;

    public PositionChangedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
