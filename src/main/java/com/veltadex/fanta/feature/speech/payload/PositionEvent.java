/*
 * Immutable event carrying a single int position that is fixed at construction; it is the only
 * data the event holds.
 */
package com.veltadex.fanta.feature.speech.payload;

public class PositionEvent {

    private final int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
