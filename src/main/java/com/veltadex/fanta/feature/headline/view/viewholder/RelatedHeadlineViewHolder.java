/*
 * Binds one related-headline row: the title, an "author nickname | title" line, and a click that
 * opens that headline's detail with "related_headline" and the row position.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.content.model.Author;
import com.veltadex.api.content.model.HeadlineSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;

public final class RelatedHeadlineViewHolder extends BaseRecyclerHolder {

    /** 数据分析 */
    private final ReferrerTracker tracker;

    private final TextView describeView;
    private final TextView nicknameAndTitleView;

    public RelatedHeadlineViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        this.tracker = tracker;

        describeView = findView(R.id.describe);
        nicknameAndTitleView = findView(R.id.nickname_and_title);
    }

    public void bind(final HeadlineSummary headlineSummary, final int position) {
        // A null summary returns before any view is touched, so the row keeps whatever an earlier
        // bind set.
        if (headlineSummary == null)
            return;

        describeView.setText(headlineSummary.getTitle());

        final Author author = headlineSummary.getAccount();
        // String.format prints a null field as "null"; for example, nickname Ann with no title
        // gives "Ann | null". Without an author, the line is cleared.
        if (author != null)
            nicknameAndTitleView.setText(String.format("%s | %s", author.getNickname(), author.getTitle()));
        else
            nicknameAndTitleView.setText(null);

        // Exposure is tracked on the whole row. Each bind replaces the click listener, which uses
        // the position captured here.
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                HeadLineDetailFragment.newInstance(headlineSummary.getHeadlineId(), "related_headline",
                        position, null, null).postEventWithoutContext();
            }
        });
    }

}
