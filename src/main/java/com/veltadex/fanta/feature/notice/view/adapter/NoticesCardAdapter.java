/*
 * Feeds notice items into a recycler list as card rows. The shared list-adapter base holds the
 * items, and this subclass inflates the card layout for each new holder. On bind, it unwraps the
 * notice at a position and tells the holder whether that is the final row.
 */
package com.veltadex.fanta.feature.notice.view.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.notice.api.model.Notice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.notice.view.viewholder.NoticesCardViewHolder;

public final class NoticesCardAdapter extends ServiceItemListAdapter<Notice, NoticesCardViewHolder> {

    public NoticesCardAdapter(@NonNull DataList dataHelper, @NonNull ReferrerTracker tracker) {
        super(dataHelper, tracker);
    }

    @Override
    public NoticesCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View realView = ViewInflater.inflate(R.layout.item_notices_card, parent);
        return new NoticesCardViewHolder(realView);
    }

    @Override
    public void onBindViewHolder(NoticesCardViewHolder holder, int position) {
        // Compares with getItemCount() minus one, so in a three-row list only position 2 is
        // flagged last.
        boolean isLast = (position == getItemCount() - 1);
        holder.bind(items.get(position).getData(), isLast);
    }

}
