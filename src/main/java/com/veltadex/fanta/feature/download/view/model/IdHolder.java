/*
 * Wraps one int id, set once and returned by getId.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class IdHolder {

    private final int id;

    public IdHolder(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
