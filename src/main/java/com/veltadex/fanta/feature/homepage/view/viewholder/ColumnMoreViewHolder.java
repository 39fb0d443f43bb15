/*
 * A static "all columns" entry: the constructor registers the whole item view for exposure
 * tracking and sets a click listener that opens AllColumnListFragment with the
 * "home_community_all" source, so nothing depends on bound data.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.AllColumnListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class ColumnMoreViewHolder extends BaseRecyclerHolder {

    public ColumnMoreViewHolder(View itemView, @NonNull ReferrerTracker tracker) {
        super(itemView);
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View v) {
                AllColumnListFragment.newInstance("home_community_all", null).postEventWithoutContext();
            }
        });
    }

    /**
     * Left empty because this entry carries no data; all setup already happened in the
     * constructor.
     */
    public void onBind() {
        // do nothing
    }
}
