/*
 * Immutable wrapper around one integer id set at construction.
 */
package com.veltadex.fanta.feature.questiondetail.model;

public final class IdHolder {

    private final int id;

    public IdHolder(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
