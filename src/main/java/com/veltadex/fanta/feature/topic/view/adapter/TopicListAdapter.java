/*
 * Binds a paged list of topics, one inflated TopicViewHolder per item, through the service adapter
 * base that owns the list and the tracker. Every row uses the same layout and the style given at
 * construction. Each row is told whether it is the last one.
 */
package com.veltadex.fanta.feature.topic.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model5.Topic;
import com.veltadex.api.topic.model.TopicSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.topic.view.viewholder.TopicViewHolder;

/**
 * Adapter for topics
 */

public final class TopicListAdapter extends ServiceItemListAdapter {

    /**
     * Passed to each TopicViewHolder when it is created.
     */
    private final int itemStyle;

    public TopicListAdapter(
            @NonNull final DataList<TopicSummary> dataList,
            final int itemStyle,
            @NonNull final ReferrerTracker tracker) {
        super(dataList, tracker);
        this.itemStyle = itemStyle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((TopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TopicViewHolder createItemViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // The view type is ignored; every position gets the same holder type.
        return new TopicViewHolder(ViewInflater.inflate(R.layout.item_topic_all, parent), itemStyle);
    }

    public void bindItemViewHolder(TopicViewHolder topicViewHolder, int position) {
        // Example: with 5 items only position 4 is marked last.
        final boolean isLast = position == getItemCount() - 1;
        // Each list entry is read as an ItemWrapper whose data is the Topic to show.
        topicViewHolder.bindTopic(((ItemWrapper<Topic>) items.get(position)).getData(), isLast);
    }
}
