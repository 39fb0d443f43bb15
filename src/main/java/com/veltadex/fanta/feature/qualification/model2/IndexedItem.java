/*
 * Immutable pairing of a SubCategory2 with an int index, both fixed in the constructor and only
 * read back.
 */
package com.veltadex.fanta.feature.qualification.model2;

import com.veltadex.api.model6.SubCategory2;

public final class IndexedItem {
    private final int index;
    private final SubCategory2 item;

    public IndexedItem(int index, SubCategory2 item) {
        this.index = index;
        this.item = item;
    }

    public int getIndex() {
        return this.index;
    }

    public SubCategory2 getItem() {
        return this.item;
    }
}
