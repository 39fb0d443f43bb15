/*
 * An immutable wrapper around one int index, exposed as getId.
 */
package com.veltadex.fanta.feature.search.model;

public final class SearchIndex {

    private final int index;

    public SearchIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return index;
    }

}
