/*
 * An immutable wrapper around a single int index set at construction.
 */
package com.veltadex.fanta.feature.headline.model.extra;

public class HeadlineIndex {

    private int index;

    public HeadlineIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
