/*
 * Binds a "go more" link in a headline list. Each bind records the link's exposure with the
 * holder's ReferrerTracker. It also sets a click listener that builds a HeadlineListFragment, with
 * "详情页" as its first argument and null for the rest, and posts it through postEventWithoutContext.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineListFragment;

public final class HeadlineGoMoreViewHolder extends BaseRecyclerHolder {

    /** 数据分析 */
    private final ReferrerTracker tracker;

    private final TextView goMoreView;

    public HeadlineGoMoreViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        this.tracker = tracker;

        goMoreView = findView(R.id.go_more);
    }

    /**
     * Call this on every bind. Each call replaces the earlier listener, so repeated binds never
     * stack click handlers.
     */
    public void bind() {
        ExposureEvents.trackView(goMoreView, tracker);
        goMoreView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                HeadlineListFragment.newInstance("详情页", null, null, null).postEventWithoutContext();
            }
        });
    }

}
