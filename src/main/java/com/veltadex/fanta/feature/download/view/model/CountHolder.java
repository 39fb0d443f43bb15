/*
 * Wraps one int id, set in the constructor.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class CountHolder {

    private final int id;

    public CountHolder(int id) {
        this.id = id;
    }
}
