/*
 * Turns a static homepage entry into a link to the full course list. The constructor records an
 * exposure once and sets a click listener that opens AllCourseraListFragment with the value
 * home_subject_all.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.AllCourseraListFragment;

/**
 * 首页「全部课程」入口按钮
 */

public final class AllCourseraViewHolder extends BaseRecyclerHolder {

    public AllCourseraViewHolder(View itemView, @NonNull ReferrerTracker tracker) {
        super(itemView);

        ExposureEvents.trackView(itemView, tracker);

        // The holder has no bind method and is set up entirely here, so a recycled holder keeps
        // the same behaviour.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                AllCourseraListFragment.newInstance("home_subject_all", null).postEventWithoutContext();

            }
        });

    }


}
