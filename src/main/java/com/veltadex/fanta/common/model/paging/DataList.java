/*
 * Gson-mapped page holder that reads its items from the JSON key "data_list". setItems and
 * addItems replace the list rather than mutate it, and clear leaves it null.
 */
package com.veltadex.fanta.common.model.paging;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.collection.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataList<T> {

    @SerializedName("data_list")
    protected List<T> items = Collections.emptyList();

    /**
     * When ListUtils.isEmpty is true, items becomes the immutable empty list; otherwise a copy of
     * the argument is stored.
     */
    public final void setItems(final List<T> items) {
        if (!ListUtils.isEmpty(items)) {
            this.items = new ArrayList<>(items);
        } else {
            this.items = Collections.emptyList();
        }
    }

    /**
     * True only for non-empty input. It copies the current items, or starts empty after clear,
     * then appends, so [a,b] plus [c] gives a new [a,b,c].
     */
    public final boolean addItems(final List<T> items) {
        boolean isAdded = false;
        if (!ListUtils.isEmpty(items)) {
            final List<T> thizItems;
            if (this.items != null) {
                thizItems = new ArrayList<>(this.items);
            } else {
                thizItems = new ArrayList<>();
            }
            thizItems.addAll(items);
            this.items = thizItems;
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Returns the stored reference, which may be null after clear.
     */
    public final List<T> getItems() {
        return items;
    }

    public void clear() {
        if (this.items != null) {
            // Empties the stored copy of the list passed to setItems; the caller's list is untouched.
            this.items.clear();
            this.items = null;
        }
    }

}
