/*
 * Shows a paged list of Column entries from a DataList. Every row, whatever its view type, is a
 * TalkItemViewHolder inflated from the talk item layout. Binding passes the holder the row
 * position and the Column unwrapped from the list entry at that position.
 */
package com.veltadex.fanta.feature.talk.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.Column;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.talk.view.viewholder.TalkItemViewHolder;

public final class TalkItemAdapter extends ServiceItemListAdapter {

    public TalkItemAdapter(@NonNull DataList dataList,
                                @NonNull ReferrerTracker referrerTracker) {
        super(dataList, referrerTracker);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns a TalkItemViewHolder.
        bindItemViewHolder((TalkItemViewHolder) holder, position);
    }

    public TalkItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TalkItemViewHolder(ViewInflater.inflate(R.layout.item_talk, parent));
    }

    public void bindItemViewHolder(TalkItemViewHolder holder, int position) {
        // Expects the inherited items entry at this position to be an ItemWrapper around a Column.
        // Any other entry type fails at the cast or when the Column is used.
        holder.bind(position, ((ItemWrapper<Column>) items.get(position)).getData());
    }
}
