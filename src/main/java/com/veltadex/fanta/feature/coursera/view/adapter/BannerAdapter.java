/*
 * Shows course summaries from a paging list as banner cards in a RecyclerView, relying on
 * ServiceItemListAdapter for the list and referrer tracking. Every position gets the same holder,
 * inflated from the banner layout. Binding unwraps the wrapper at that position into a
 * CourseSummary2 for the holder.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.homepage.view.viewholder.CourseraViewHolder;

public final class BannerAdapter extends ServiceItemListAdapter {

    public BannerAdapter(@NonNull DataList items, @NonNull ReferrerTracker tracker) {
        super(items, tracker);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBannerViewHolder((CourseraViewHolder) holder, position);
    }

    /**
     * The view type is not used because there is only one card layout; the three strings and the
     * item service are passed to the holder as they are.
     */
    public CourseraViewHolder createBannerViewHolder(
            @NonNull ViewGroup parent,
            @SuppressWarnings("UnusedParameters") int viewType) {
        return new CourseraViewHolder(
                ViewInflater.inflate(R.layout.item_homepage_banner_course, parent),
                "subject", itemService, "all-coursera");
    }

    public void bindBannerViewHolder(CourseraViewHolder holder, int position) {
        // Expects each entry in items to be an ItemWrapper whose data is a CourseSummary2; any
        // other entry throws ClassCastException here.
        holder.bind((CourseSummary2) ((ItemWrapper) items.get(position)).getData(), position);
    }

}
