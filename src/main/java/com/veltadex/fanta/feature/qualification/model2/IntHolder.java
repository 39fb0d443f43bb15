/*
 * Immutable box for a single int, set in the constructor and read through getValue.
 */
package com.veltadex.fanta.feature.qualification.model2;

public final class IntHolder {
    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
