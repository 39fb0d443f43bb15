/*
 * Holds subscribed columns for OrderTextHolder rows, each showing the column's name as the title
 * and its author's name as the description. setColumns replaces everything with one full refresh,
 * while addColumns appends a page and reports only the inserted range.
 */
package com.veltadex.fanta.feature.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.column.model.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * 已订阅的专栏
 */
public final class ColumnAdapter extends RecyclerView.Adapter<OrderTextHolder> {

    private final List<Column> columns = new ArrayList<>();

    /**
     * Replaces the list; null counts as empty.
     */
    public void setColumns(List<Column> newColumns) {
        columns.clear();
        if (newColumns != null) {
            columns.addAll(newColumns);
        }
        notifyDataSetChanged();
    }

    public void addColumns(List<Column> moreColumns) {
        if (moreColumns != null && !moreColumns.isEmpty()) {
            // start is the old size, so 20 loaded columns plus 10 more give an insert of 10 rows
            // at position 20. A null or empty page changes nothing and sends no notification.
            int start = columns.size();
            columns.addAll(moreColumns);
            notifyItemRangeInserted(start, moreColumns.size());
        }
    }

    @Override
    public OrderTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTextHolder(parent);
    }

    @Override
    public void onBindViewHolder(OrderTextHolder holder, int position) {
        Column column = columns.get(position);
        holder.bind(column.getName(), column.getAuthorName());
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }
}
