/*
 * Holds the user's quick asks for a RecyclerView, and each row shows only the item's content.
 * setItems replaces the list and redraws all rows, addItems appends a page and notifies only the
 * new positions, and getDataCount supplies the offset for the following page.
 */
package com.veltadex.fanta.feature.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.recourse.model.QuickAskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的快问
 */
public final class QuickAskAdapter extends RecyclerView.Adapter<OrderTextHolder> {

    private final List<QuickAskItem> items = new ArrayList<>();

    /**
     * Replaces the list; null counts as empty.
     */
    public void setItems(List<QuickAskItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<QuickAskItem> moreItems) {
        // A null or empty page changes nothing and sends no notification.
        if (moreItems != null && !moreItems.isEmpty()) {
            int start = items.size();
            items.addAll(moreItems);
            notifyItemRangeInserted(start, moreItems.size());
        }
    }

    /**
     * The number of loaded quick asks, used as the offset of the next page.
     */
    public int getDataCount() {
        return items.size();
    }

    @Override
    public OrderTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTextHolder(parent);
    }

    @Override
    public void onBindViewHolder(OrderTextHolder holder, int position) {
        // The second text is always passed as null for quick-ask rows.
        holder.bind(items.get(position).getContent(), null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
