/*
 * Builds a class's announcement block: a nested list of article summaries fed through a
 * BlackboardAdapter, plus a more button that opens the full announcement list for the class. The
 * constructor wires the button and the adapter once, capturing the class id and tracker in the
 * click listener. bind then only toggles the button and swaps the items, so it can be called again
 * on every rebind without re-creating listeners.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.ArticleSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.smallclass.view.adapter.BlackboardAdapter;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import java.util.List;

public final class AnnouncementListViewHolder extends BaseRecyclerHolder {

    private final TextView moreButton;
    private final BlackboardAdapter adapter;

    public AnnouncementListViewHolder(View itemView, final String classId, final ReferrerTracker tracker) {
        super(itemView);
        this.moreButton = (TextView) findView(R.id.tv_btn_more);

        ExposureEvents.trackView(moreButton, tracker);
        moreButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                ClassAnnouncementListFragment.newInstance(classId, tracker)
                        .postEventWithoutContext();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Turns off nested scrolling so this inner list does not scroll on its own inside the
        // outer scrolling list.
        recyclerView.setNestedScrollingEnabled(false);
        this.adapter = new BlackboardAdapter(tracker);
        recyclerView.setAdapter(this.adapter);
    }

    public void bind(List<ArticleSummary> items, boolean showMore) {
        // GONE rather than INVISIBLE, so the button leaves no empty space when showMore is false.
        if (showMore) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        adapter.setItems(items);
    }
}
