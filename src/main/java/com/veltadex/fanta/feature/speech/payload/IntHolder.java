/*
 * Immutable wrapper around a single int value that is fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public class IntHolder {

    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
