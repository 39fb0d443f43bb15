/*
 * Base for single-line search result lists: a subclass supplies titleOf and wraps replaceItems and
 * appendItems in its own typed setters. Rows live in one private list. Replacing triggers a full
 * redraw, while appending reports only the inserted range, so rows already shown stay bound. Every
 * row uses item_search_detail_text.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a search screen, one line of text each, as {@link #titleOf} gives it.
 */
abstract class SearchTextAdapter<T> extends RecyclerView.Adapter {

    private final List<T> items = new ArrayList<>();

    /**
     * Replaces the rows; a null list empties the adapter.
     */
    void replaceItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one page of rows.
     */
    void appendItems(List<T> newItems) {
        // A null or empty page changes nothing and sends no notification.
        if (newItems != null && !newItems.isEmpty()) {
            // The new rows start at the old size: with 20 rows and a page of 10, rows 20 through
            // 29 are reported as inserted.
            int start = items.size();
            items.addAll(newItems);
            notifyItemRangeInserted(start, newItems.size());
        }
    }

    abstract CharSequence titleOf(T item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ViewInflater.inflate(R.layout.item_search_detail_text, parent, false));
    }

    /**
     * The adapter is declared raw, so the holder arrives untyped. The cast holds because
     * onCreateViewHolder only creates ItemViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).titleView.setText(titleOf(items.get(position)));
    }

    private static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_view_search_detail_title);
        }
    }
}
