/*
 * Shows recommended columns as banner rows, one ColumnBannerViewHolder per entry, on top of
 * ServiceItemListAdapter, which holds the DataList and the item service. Each holder receives the
 * service when it is created. At bind time it receives the unwrapped RecommendColumn, a last-row
 * flag, its position and a fixed source label.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.homepage.model.RecommendColumn;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.homepage.view.viewholder.ColumnBannerViewHolder;

public final class RecommendBannerAdapter extends ServiceItemListAdapter {

    public RecommendBannerAdapter(@NonNull DataList dataList,
                                  @NonNull ReferrerTracker presenter) {
        super(dataList, presenter);
    }

    public ColumnBannerViewHolder createBannerViewHolder(@NonNull ViewGroup parent,
                                                   int viewType) {
        // itemService is handed to each holder once, at creation, rather than at every bind.
        return new ColumnBannerViewHolder(ViewInflater.inflate(
                R.layout.item_homepage_recommend_banner_column, parent), itemService);
    }

    public void bindBannerViewHolder(ColumnBannerViewHolder holder, int position) {
        // The entry comes from findView and must be a ListItem wrapping a RecommendColumn. The row
        // is marked last when position equals getItemCount() - 1, for example position 4 of 5, and
        // the label "community" is passed unchanged.
        holder.bind((RecommendColumn) ((ServiceItemListAdapter.ListItem) findView(position)).getValue(),
                position == getItemCount() - 1, position, "community");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBannerViewHolder((ColumnBannerViewHolder) holder, position);
    }
}
