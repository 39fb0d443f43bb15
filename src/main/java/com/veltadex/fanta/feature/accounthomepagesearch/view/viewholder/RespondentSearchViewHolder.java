/*
 * A row that leads from search results to a question list. It fills no views; it reports exposure
 * and posts a SearchQuestionFragment event on tap.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.view.View;

import com.veltadex.api.model6.ReplyItem;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.view.fragment.SearchQuestionFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.List;

public class RespondentSearchViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    public RespondentSearchViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
    }

    /**
     * The click handler captures keyword and items and hands them to
     * SearchQuestionFragment.newInstance with the fixed label "respondent_search". Each bind
     * replaces the listener and reports exposure again.
     */
    public void bind(final String keyword, final List<ReplyItem> items){
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, final View view) {
                SearchQuestionFragment.newInstance(keyword, items, "respondent_search")
                        .postEventWithoutContext();
            }
        });
    }



}
