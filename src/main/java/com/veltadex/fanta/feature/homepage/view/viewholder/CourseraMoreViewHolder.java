/*
 * A footer item for the home-page recommended-course list. In the constructor it registers
 * exposure tracking on the "more" text and sets a click that opens the full course list fragment
 * with the source tag "home_subject_all".
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.AllCourseraListFragment;

/**
 * 查看更多精品推荐列表
 */

public final class CourseraMoreViewHolder extends BaseRecyclerHolder {

    public CourseraMoreViewHolder(View itemView, ReferrerTracker exposureTracker) {
        super(itemView);
        // All the wiring happens once here. There is no bind step, and a recycled holder keeps
        // this same listener.
        TextView moreTextView = findView(R.id.text_view_more_coursera);
        ExposureEvents.trackView(moreTextView, exposureTracker);
        moreTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                AllCourseraListFragment.newInstance("home_subject_all",null).postEventWithoutContext();
            }
        });
    }
}
