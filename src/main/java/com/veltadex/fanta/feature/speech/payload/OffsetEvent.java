/*
 * Immutable event carrying a single int offset that is fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public class OffsetEvent {

    private final int offset;

    public OffsetEvent(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
