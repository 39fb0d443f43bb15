/*
 * Immutable value that carries one list position, fixed when it is constructed and read back
 * through its getters.
 */
package com.veltadex.fanta.feature.talk.event;

public final class SelectPosition {

    private final int position;

    public SelectPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getPageHash() {
        return position;
    }
}
