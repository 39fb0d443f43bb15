/*
 * Wraps one int id fixed in the constructor.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class Marker {

    private final int id;

    public Marker(int id) {
        this.id = id;
    }
}
