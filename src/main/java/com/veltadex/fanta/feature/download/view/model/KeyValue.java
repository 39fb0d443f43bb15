/*
 * Immutable int id and name pair; the constructor fixes both and getters return them unchanged.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class KeyValue {

    private final int id;
    private final String name;

    public KeyValue(int id, String name) {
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
