/*
 * Lists replies from a paged DataList with one SubReplyViewHolder per entry. The item list and the
 * item service come from ServiceItemListAdapter, which receives the DataList and tracker through
 * the constructor. This class only supplies the holder and unwraps each entry into a ReplyInfo.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.a.o.model.ReplyInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.SubReplyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

public final class ColumnReplyListAdapter extends ServiceItemListAdapter {

    public ColumnReplyListAdapter(@NonNull DataList dataList,
                                  @NonNull ReferrerTracker presenter) {
        super(dataList, presenter);
    }

    /**
     * viewType is ignored; every row inflates the same reply layout.
     */
    public SubReplyViewHolder createReplyViewHolder(@NonNull ViewGroup parent,
                                                    int viewType) {
        return new SubReplyViewHolder(ViewInflater.inflate(
                R.layout.item_answer_reply_list_layout, parent));
    }

    public void bindReplyViewHolder(SubReplyViewHolder holder, int position) {
        // Each entry of the inherited items list must be an ItemWrapper holding a ReplyInfo; any
        // other kind at this position fails the cast. The inherited itemService is passed on every
        // bind.
        holder.bind((ReplyInfo) ((ServiceItemListAdapter.ItemWrapper) items.get(position)).getValue(), itemService);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createReplyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReplyViewHolder((SubReplyViewHolder) holder, position);
    }
}
