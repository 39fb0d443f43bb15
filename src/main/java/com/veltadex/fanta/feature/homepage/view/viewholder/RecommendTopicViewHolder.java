/*
 * Holds a home-page row with a link to all topics and a horizontal ViewPager of recommended topic
 * channels. The constructor wires the link and its exposure tracking once. setTopics must be
 * called with the topic list to build a new pager adapter, give the pager a fixed scroll duration
 * and attach the adapter.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model5.Channel;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.adapter.FixedSpeedScroller;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.homepage.view.adapter.RecommendTopicPagerAdapter;
import com.veltadex.fanta.feature.topic.view.fragment.AllTopicListFragment;

import java.util.List;

public final class RecommendTopicViewHolder extends BaseRecyclerHolder {

    /**
     * Kept so that each adapter created in setTopics can pass it on to its topic items.
     */
    private final ReferrerTracker exposureTracker;

    private final ViewPager topicPager;

    public RecommendTopicViewHolder(View itemView, ReferrerTracker exposureTracker) {
        super(itemView);
        this.exposureTracker = exposureTracker;
        TextView topicListTextView = findView(R.id.text_view_view_recommendation_topic_list);
        ExposureEvents.trackView(topicListTextView, exposureTracker);
        topicListTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                AllTopicListFragment.newInstance(null, null).postEventWithoutContext();
            }
        });
        topicPager = findView(R.id.view_pager_recommendation_topic);
    }

    /**
     * Every call builds a new adapter and a new scroller, so calling it again rebuilds all pages
     * from the given list.
     */
    public void setTopics(@NonNull List<Channel> topics) {
        RecommendTopicPagerAdapter adapter = new RecommendTopicPagerAdapter(topics, exposureTracker);
        adapter.setLoopEnabled(false);

        FixedSpeedScroller scroller = new FixedSpeedScroller(topicPager.getContext());
        // The duration scales with the first page's width fraction. A width of 0.8 gives 800 ms.
        // It is read from the new adapter, so the adapter must exist before the scroller is
        // configured.
        scroller.setDuration((int) (1000 * adapter.getPageWidth(0)));
        scroller.installOn(topicPager);

        // The adapter is attached after the scroller is installed, so the fixed speed applies from
        // the first scroll.
        topicPager.setAdapter(adapter);
    }

}
