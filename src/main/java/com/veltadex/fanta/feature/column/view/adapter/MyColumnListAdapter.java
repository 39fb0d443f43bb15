/*
 * Lists the user's columns as banner rows on top of ServiceItemListAdapter, which owns the data
 * list and the referrer tracker. Every view type inflates the same item_my_column layout. Binding
 * unwraps each list entry's value as a Course2.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.a.o.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnBannerViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

public final class MyColumnListAdapter extends ServiceItemListAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder only ever returns ColumnBannerViewHolder, so this cast holds.
        bindHolder((ColumnBannerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyColumnListAdapter(@NonNull DataList dataList, @NonNull ReferrerTracker saHelper) {
        super(dataList, saHelper);
    }

    public ColumnBannerViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColumnBannerViewHolder(ViewInflater.inflate(R.layout.item_my_column, parent));
    }

    public void bindHolder(ColumnBannerViewHolder holder, int position) {
        // The flag is true for every row except the last. With three items, positions 0 and 1 pass
        // true and position 2 passes false. Each entry in items must be an ItemWrapper whose value
        // is a Course2.
        holder.bind((Course2) ((ServiceItemListAdapter.ItemWrapper) items.get(position)).getValue(), position != getItemCount() - 1);
    }
}
