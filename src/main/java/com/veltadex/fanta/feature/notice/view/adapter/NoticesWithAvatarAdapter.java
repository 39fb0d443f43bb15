/*
 * Builds avatar-style notice rows. The base adapter owns the item list, and onCreateViewHolder
 * inflates the avatar layout into a fresh holder. onBindViewHolder hands that holder the notice at
 * a position with a flag marking the last row.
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
import com.veltadex.fanta.feature.notice.view.viewholder.NoticesWithAvatarViewHolder;

public final class NoticesWithAvatarAdapter extends ServiceItemListAdapter<Notice, NoticesWithAvatarViewHolder> {

    public NoticesWithAvatarAdapter(@NonNull DataList dataHelper, @NonNull ReferrerTracker tracker) {
        super(dataHelper, tracker);
    }

    @Override
    public NoticesWithAvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View realView = ViewInflater.inflate(R.layout.item_notices_with_avatar, parent);
        return new NoticesWithAvatarViewHolder(realView);
    }

    @Override
    public void onBindViewHolder(NoticesWithAvatarViewHolder holder, int position) {
        // isLast is computed at each bind, so after items are appended, the row that used to be
        // last only changes once it is rebound.
        boolean isLast = (position == getItemCount() - 1);
        holder.bind(items.get(position).getData(), isLast);
    }

}
