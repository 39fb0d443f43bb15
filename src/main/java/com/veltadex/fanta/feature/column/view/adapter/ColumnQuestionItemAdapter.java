/*
 * Shows a paged DataList of QuestionDetail2 entries, one QuestionItemViewHolder row per entry.
 * Each row is bound with the shared click listener and a flag for the final row. Items are read
 * from the DataList at every count and bind, so the owner must notify the adapter after the list
 * changes.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.a.o.model.QuestionDetail2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.QuestionItemViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.List;

public class ColumnQuestionItemAdapter extends RecyclerView.Adapter {

    @NonNull
    private final DataList<QuestionDetail2> questions;

    private final ReferrerTracker clickListener;

    public ColumnQuestionItemAdapter(@NonNull DataList<QuestionDetail2> questions, ReferrerTracker clickListener) {
        this.questions = questions;
        this.clickListener = clickListener;
    }

    /**
     * Every row shares one layout and holder class, so viewType plays no part.
     */
    @NonNull
    public QuestionItemViewHolder createQuestionViewHolder(@NonNull ViewGroup parent,
                                                           int viewType) {
        return new QuestionItemViewHolder(ViewInflater.inflate(
                R.layout.item_column_question, parent, false));
    }

    public void bindQuestionViewHolder(@NonNull QuestionItemViewHolder holder, int position) {
        List<QuestionDetail2> itemList = questions.getItems();
        // True only for the final index; with five items, position 4 gets true.
        boolean last = position == itemList.size() - 1;
        holder.bindQuestion(itemList.get(position), last, clickListener);
    }

    @Override
    public int getItemCount() {
        List<QuestionDetail2> itemList = questions.getItems();
        // Zero when ListUtils.isEmpty reports the item list as empty, so an empty page shows no
        // rows.
        return ListUtils.isEmpty(itemList) ? 0 : itemList.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createQuestionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindQuestionViewHolder((QuestionItemViewHolder) holder, position);
    }

}
