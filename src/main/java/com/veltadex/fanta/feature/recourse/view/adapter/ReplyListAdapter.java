/*
 * Shows each non-null RepliedRecourse of a paged DataList as one row, with a single layout and
 * holder type. Rows are copied into a list in the constructor and in refresh, so changes to the
 * source appear only after refresh, which rebuilds and redraws everything.
 */
package com.veltadex.fanta.feature.recourse.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model3.RepliedRecourse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.recourse.view.viewholder.RecourseQuestionItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReplyListAdapter extends RecyclerView.Adapter {

@NonNull
private final DataList<RepliedRecourse> source;

@NonNull
private List<ReplyItem> items;

public ReplyListAdapter(@NonNull DataList<RepliedRecourse> source) {
this.source = source;
this.items = Collections.emptyList();
buildItems();
}

@Override
public int getItemCount(){
        return items.size();
        }

/**
 * A null or empty source gives an immutable empty list. Otherwise null entries are dropped, so
 * positions follow the filtered list, not the source.
 */
private void buildItems() {
final List<RepliedRecourse> replies = source.getItems();

final  List<ReplyItem> newItems;
        if (!ListUtils.isEmpty(replies)) {
        newItems = new ArrayList<>();
        for (final RepliedRecourse reply : replies) {
        if (reply != null) {
        newItems.add(new ReplyItem(reply));
        }
        }
        } else {
        newItems = Collections.emptyList();
        }

        items = newItems;
        }

public void refresh() {
        buildItems();
        notifyDataSetChanged();
        }

@Override
public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int listPosition){
    // The cast holds because this adapter's holders all come from createReplyViewHolder.
    bindReplyViewHolder((RecourseQuestionItemViewHolder) holder, listPosition);
}

@NonNull
@Override
public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,final int viewType){
        return createReplyViewHolder(parent, viewType);
        }

@NonNull
public RecourseQuestionItemViewHolder createReplyViewHolder(@NonNull final ViewGroup parent, final int viewType){
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        // viewType is unused since there is one row kind.
        return new RecourseQuestionItemViewHolder(LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.item_my_quick_ask_answer, parent, false));
        }

public void bindReplyViewHolder(@NonNull final RecourseQuestionItemViewHolder holder, final int listPosition){
final ReplyItem replyItem=items.get(listPosition);
        final RepliedRecourse reply=replyItem.reply;
        holder.bind(reply);
        }

private static final class ReplyItem {

@NonNull
private final RepliedRecourse reply;

public ReplyItem(@NonNull RepliedRecourse reply) {
    this.reply = reply;
}

}
}
