/*
 * Immutable event carrying a single int size that is fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public final class SizeEvent {

    private final int size;

    public SizeEvent(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
