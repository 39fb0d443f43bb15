/*
 * Shows a list of article summaries, one row each, all built from the same blackboard item layout.
 * setItems replaces the adapter's own copy of the list and redraws every row. Each bind passes the
 * row's summary and the shared ReferrerTracker to the holder.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model.ArticleSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.smallclass.view.viewholder.AnnouncementViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class BlackboardAdapter
        extends RecyclerView.Adapter<AnnouncementViewHolder> {

    /**
     * The adapter owns this list. setItems clears and refills it, so later changes to the caller's
     * list object do not reach the adapter.
     */
    private final List<ArticleSummary> items = new ArrayList<>();

    private final ReferrerTracker callback;

    public BlackboardAdapter(ReferrerTracker callback) {
        this.callback = callback;
    }

    /**
     * When ListUtils reports the input as empty, the rows are simply cleared. notifyDataSetChanged
     * runs either way, so the view never keeps stale rows.
     */
    public void setItems(List<ArticleSummary> infoList) {
        items.clear();
        if (!ListUtils.isEmpty(infoList)) {
            items.addAll(infoList);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public final AnnouncementViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public AnnouncementViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnnouncementViewHolder(
            ViewInflater.inflate(
                R.layout.item_class_home_blackboard_item,
                parent,
                false
            )
        );
    }

    @Override
    public final void onBindViewHolder(@NonNull AnnouncementViewHolder holder, int position) {

        bindHolder(holder, position);
    }

    public void bindHolder(@NonNull AnnouncementViewHolder holder, int position) {
        // Every row receives the same tracker instance. The position comes from RecyclerView and
        // is expected to lie within 0..getItemCount()-1.
        holder.bind(items.get(position),callback);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
