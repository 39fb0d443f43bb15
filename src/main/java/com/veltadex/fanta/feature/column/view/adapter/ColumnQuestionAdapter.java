/*
 * Shows a paged DataList of AnswerSummary entries as a single-type list of QuestionItemViewHolder
 * rows. It reads the item list from the DataList on every count and bind rather than keeping its
 * own copy, so the owner must notify the adapter after the DataList changes.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.a.o.model.AnswerSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.QuestionItemViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.List;

public class ColumnQuestionAdapter extends RecyclerView.Adapter {

    @NonNull
    private final DataList<AnswerSummary> questions;

    private final ReferrerTracker clickListener;

    public ColumnQuestionAdapter(@NonNull DataList<AnswerSummary> questions, ReferrerTracker clickListener) {
        this.questions = questions;
        this.clickListener = clickListener;
    }

    /**
     * viewType is ignored because every row uses the same layout and holder.
     */
    @NonNull
    public QuestionItemViewHolder createQuestionViewHolder(@NonNull ViewGroup parent,
                                                           int viewType) {
        return new QuestionItemViewHolder(ViewInflater.inflate(
                R.layout.item_column_question, parent, false));
    }

    public void bindQuestionViewHolder(@NonNull QuestionItemViewHolder holder, int position) {
        List<AnswerSummary> itemList = questions.getItems();
        // Marks the final row for the holder; with three items only position 2 is last.
        boolean last = position == itemList.size() - 1;
        holder.bindQuestion(itemList.get(position), last, clickListener);
    }

    @Override
    public int getItemCount() {
        List<AnswerSummary> itemList = questions.getItems();
        // Reports zero when ListUtils.isEmpty treats the item list as empty; otherwise the list's
        // size.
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
