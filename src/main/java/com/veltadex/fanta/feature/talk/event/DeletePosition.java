/*
 * Immutable value that carries one list position, set in the constructor and read back through its
 * getters.
 */
package com.veltadex.fanta.feature.talk.event;

public final class DeletePosition {

    private final int position;

    public DeletePosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getPageHash() {
        return position;
    }
}
