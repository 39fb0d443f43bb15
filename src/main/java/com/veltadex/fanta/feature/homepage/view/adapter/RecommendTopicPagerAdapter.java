/*
 * Drives a looping pager of recommended topic Channels. The base class inflates
 * item_homepage_2_recommendation_topic. Each page gets a TopicItemViewHolder that receives this
 * adapter and the tracker, and getItems exposes the base class's list to those holders.
 */
package com.veltadex.fanta.feature.homepage.view.adapter;

import android.view.View;

import com.veltadex.api.model5.Channel;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.adapter.LoopPagerAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.homepage.view.viewholder.TopicItemViewHolder;

import java.util.List;

/**
 * 首页「推荐话题」的 Adapter
 */

public final class RecommendTopicPagerAdapter extends LoopPagerAdapter<Channel, TopicItemViewHolder> {

    private final ReferrerTracker tracker;

    public RecommendTopicPagerAdapter(List<Channel> channels, ReferrerTracker tracker) {
        super(channels);
        this.tracker = tracker;
    }

    /**
     * Returns the list field held by the base class, not a copy made here.
     */
    public List<Channel> getItems() {
        return items;
    }

    @Override
    protected TopicItemViewHolder createViewHolder(View itemView) {
        return new TopicItemViewHolder(itemView, this, tracker);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_homepage_2_recommendation_topic;
    }

    /**
     * Each page takes this fraction of the pager width, so several topics show at once. The first
     * page is slightly wider than the rest.
     */
    @Override
    public float getPageWidth(int position) {

        if (position == 0) {
            return 0.3056f;
        }

        return 0.2917f;
    }

}
