/*
 * Turns a static homepage entry into a link to the full column list. The constructor records an
 * exposure for the view once and sets a click listener that opens AllColumnListFragment with the
 * value home_community_all.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.AllColumnListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * 首页「全部专栏」入口 Holder
 */

public final class AllColumnViewHolder extends BaseRecyclerHolder {

    public AllColumnViewHolder(View itemView, @NonNull ReferrerTracker tracker) {
        super(itemView);
        ExposureEvents.trackView(itemView, tracker);

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                AllColumnListFragment.newInstance("home_community_all", null).postEventWithoutContext();
            }
        });

    }

    /**
     * The holder keeps no per-bind state, so this method releases nothing.
     */
    public void recycle() {}

}
