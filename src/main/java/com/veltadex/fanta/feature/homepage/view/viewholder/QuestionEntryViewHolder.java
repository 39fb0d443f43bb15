/*
 * An entry card that asks for a tab switch. The constructor records an exposure for the view. On
 * click, it posts a TabIdInfo carrying the tab_question_and_answer id on RxBus for whatever
 * listens to tab changes.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;

/**
 * 首页入口，点击后切换到「问答」Tab 的 ViewHolder
 */

public final class QuestionEntryViewHolder extends BaseRecyclerHolder {

    public QuestionEntryViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        // Both steps run once in the constructor. With no bind method, a recycled holder keeps
        // this behaviour.
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
            }
        });

    }

}
