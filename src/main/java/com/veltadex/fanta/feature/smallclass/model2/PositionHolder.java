/*
 * Immutable wrapper around one int position, set once by the constructor.
 */
package com.veltadex.fanta.feature.smallclass.model2;

public final class PositionHolder {

    private final int position;

    public PositionHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
