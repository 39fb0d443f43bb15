/*
 * Immutable event carrying an int id and a name string, both fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public final class TagEvent {

    private final int id;
    private final String name;

    public TagEvent(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
