/*
 * Immutable event carrying a single int count that is fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public class CountEvent {

    private final int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
