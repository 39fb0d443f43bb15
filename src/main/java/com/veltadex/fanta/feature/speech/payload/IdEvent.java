/*
 * Immutable event carrying a single int id fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public class IdEvent {

    private final int id;

    public IdEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
