/*
 * Adapts notice categories to summary rows for the message-centre list. The base class keeps the
 * wrapped items, and new holders get the summary layout. Each bind passes the unwrapped category
 * plus a last-row flag, which the holder uses to hide its divider.
 */
package com.veltadex.fanta.feature.notice.view.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.notice.api.model.NoticeCategory;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.notice.view.viewholder.NoticesSummaryViewHolder;

/**
 * Description: 消息中心
 */
public final class NoticesSummaryAdapter extends ServiceItemListAdapter<NoticeCategory, NoticesSummaryViewHolder> {

    public NoticesSummaryAdapter(@NonNull DataList dataHelper, @NonNull ReferrerTracker tracker) {
        super(dataHelper, tracker);
    }

    @Override
    public NoticesSummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View realView = ViewInflater.inflate(R.layout.item_notices_summary, parent);
        return new NoticesSummaryViewHolder(realView);
    }

    @Override
    public void onBindViewHolder(NoticesSummaryViewHolder holder, int position) {
        // Only the final position is true; with one item, position 0 is both first and last.
        boolean isLast = (position == getItemCount() - 1);
        holder.bind(items.get(position).getData(), isLast);
    }

}
