/*
 * Base RecyclerView adapter over a list of Item objects that subclasses build in buildItems;
 * refresh rebuilds the list and redraws every row, and each item's getViewType chooses its view
 * type.
 */
package com.veltadex.fanta.common.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.Collections;
import java.util.List;

public abstract class ItemListAdapter<I extends ItemListAdapter.Item, V extends BaseRecyclerHolder> extends RecyclerView.Adapter<V> {

    @NonNull
    protected List<I> items = Collections.emptyList();

    protected ItemListAdapter() {
    }

    public final void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public final I findView(int position) {
        return items.get(position);
    }

    protected abstract void buildItems();

    public static abstract class Item {

        /**
         * One view type, 0, unless a subclass overrides it for mixed layouts.
         */
        public int getViewType() {
            return 0;
        }

    }

}
