/*
 * Backs the list of homepage recommendation cards. setItems replaces the contents and rebinds
 * everything. Each created RecommendViewHolder receives the adapter's title and tracker, and each
 * bind passes the item together with its position.
 */
package com.veltadex.fanta.feature.homepage.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model6.RecommendItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.homepage.view.viewholder.RecommendViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐卡片的列表 Adapter
 */

public final class RecommendItemsAdapter extends RecyclerView.Adapter {

    private final ReferrerTracker tracker;

    /**
     * Passed unchanged to every holder created here, so all cards in this list share one title.
     */
    private final String title;

    private final List<RecommendItem> items;

    public RecommendItemsAdapter(String title, ReferrerTracker tracker) {
        this.tracker = tracker;
        this.title = title;
        items = new ArrayList<>();
    }

    /**
     * Null clears the list. Otherwise elements are added as given, nulls included, and then the
     * whole list is rebound.
     */
    public void setItems(List<RecommendItem> items) {
        this.items.clear();
        if (null != items) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(
                R.layout.item_recommend_items_children_layout, parent,false
        );
        return new RecommendViewHolder(itemView, title, tracker);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The raw Adapter type passes a generic holder. The cast holds because onCreateViewHolder
        // only returns RecommendViewHolder.
        onBindViewHolder((RecommendViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        // The position is forwarded along with the item, so the holder knows its index in this
        // list.
        holder.bind(items.get(position), position);
    }

}
