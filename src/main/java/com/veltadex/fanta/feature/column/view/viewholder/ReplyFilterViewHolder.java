/*
 * Header row with a total content count and a sort filter label. The exposure and the click
 * listener are set once in the constructor with a fixed position. A tap posts a ViewPositionEvent
 * carrying that position and the tapped view, and bind only updates the two texts.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.ViewPositionEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.format.EventBus;

import java.util.Locale;

public final class ReplyFilterViewHolder extends BaseRecyclerHolder {

    private final TextView totalCountView;
    private final TextView filterView;

    /**
     * position is captured by the listener here, so rebinding never changes the position that gets
     * posted.
     */
    public ReplyFilterViewHolder(final View itemView, final int position, final ReferrerTracker tracker) {
        super(itemView);
        this.totalCountView = (TextView) findView(R.id.tv_total_count);
        this.filterView = (TextView) findView(R.id.tv_filter);
        ExposureEvents.trackView(filterView, tracker);
        filterView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                EventBus.post(new ViewPositionEvent(position, v));
            }
        });
    }

    public void bind(final int totalCount, final String sort) {
        // For example, 8 gives "共8条内容"; the sort text is shown exactly as given.
        totalCountView.setText(String.format(Locale.getDefault(), "共%d条内容", totalCount));
        filterView.setText(sort);
    }
}
