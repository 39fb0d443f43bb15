/*
 * Immutable event carrying a single int index that is fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public class IndexEvent {

    private final int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
