/*
 * Keeps its rows in one protected ArrayList that subclasses read directly. setItems replaces the
 * whole list and redraws everything, while addItems appends and notifies only the inserted range.
 * Creating and binding holders is left to subclasses.
 */
package com.veltadex.fanta.feature.common.adapter;

import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个数据列表的 Adapter：刷新时 setItems 替换，加载更多时 addItems 追加
 */
public abstract class DataListAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    protected final List<T> items = new ArrayList<>();

    public void setItems(List<T> newItems) {
        // Because the list is cleared first, a null argument empties it.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> moreItems) {
        // Null or empty pages are skipped, so no zero-size range is notified. With 10 rows and 5
        // new ones, the inserted range is positions 10 to 14.
        if (moreItems != null && !moreItems.isEmpty()) {
            int start = items.size();
            items.addAll(moreItems);
            notifyItemRangeInserted(start, moreItems.size());
        }
    }

    public T getItem(int position) {
        // There is no check beyond the list's own, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    public List<T> getItems() {
        // Returns the live backing list; changes made through it are not reported to the
        // RecyclerView.
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
