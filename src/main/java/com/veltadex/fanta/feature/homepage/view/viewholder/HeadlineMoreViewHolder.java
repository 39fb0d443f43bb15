/*
 * A static link to the full headline list: the constructor registers the text view for exposure
 * tracking and sets a click listener that opens HeadlineListFragment with fixed source and context
 * strings. The holder therefore needs no binding call and holds no state.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineListFragment;

public final class HeadlineMoreViewHolder extends BaseRecyclerHolder {

    public HeadlineMoreViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        TextView moreView = findView(R.id.text_view_look_over_more);
        ExposureEvents.trackView(moreView, tracker);
        moreView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View v) {
                HeadlineListFragment.newInstance("home_headline_all", null, "home_page",
                        "home_digest_headlinest:all_headlines").postEventWithoutContext();
            }
        });
    }
}
