/*
 * Feeds homepage tags into a RecyclerView. setItems replaces the backing list and triggers a full
 * rebind. onCreateViewHolder inflates item_homepage_tag into a TagViewHolder that shares the
 * adapter's ReferrerTracker, and binding hands the tag at each position to that holder.
 */
package com.veltadex.fanta.feature.homepage.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.homepage.logic.HomepageTag;
import com.veltadex.fanta.feature.homepage.view.viewholder.TagViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class HomepageTagAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list, and setItems refills it in place. It never holds null elements.
     */
    private final List<HomepageTag> items;

    private final ReferrerTracker tracker;

    public HomepageTagAdapter(ReferrerTracker tracker) {
        this.tracker = tracker;
        items = new ArrayList<>();
    }

    /**
     * A null list leaves the adapter empty. Null entries are dropped, so a list of [a, null, b]
     * gives a count of 2.
     */
    public void setItems(List<HomepageTag> items) {
        this.items.clear();
        if (null != items) {
            for (HomepageTag info : items) {
                if (null != info) {
                    this.items.add(info);
                }
            }
        }
        // Rebinds the whole list, because the old and new contents are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(
                R.layout.item_homepage_tag, parent,false
        );
        return new TagViewHolder(itemView, tracker);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The raw Adapter type passes a generic holder. The cast holds because onCreateViewHolder
        // only creates TagViewHolder instances.
        onBindViewHolder((TagViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.bindTag(items.get(position));
    }

}
