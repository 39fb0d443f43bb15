/*
 * Marks a fixed "more" link on the homepage for exposure tracking and gives it a click handler,
 * all in the constructor, so no bind call is needed.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;

public final class AskMoreViewHolder extends BaseRecyclerHolder {

    public AskMoreViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        TextView moreView = findView(R.id.text_view_more_ask);
        ExposureEvents.trackView(moreView, tracker);
        moreView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View v) {
                // The holder keeps no reference to the tab host; bus subscribers to TabIdInfo
                // perform the switch to the question-and-answer tab.
                RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
            }
        });
    }
}
