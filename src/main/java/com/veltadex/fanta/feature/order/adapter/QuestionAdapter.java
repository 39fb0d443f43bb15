/*
 * Holds the user's asked questions for a RecyclerView, and each row shows the question's content
 * and creation date in an OrderTextHolder. setItems replaces the whole list and redraws every row,
 * appendItems adds one more page and announces only the new range, and getQuestionCount gives the
 * size a caller passes as the offset of the next page.
 */
package com.veltadex.fanta.feature.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.common.model.custom.ViewQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 我问的问题
 */
public final class QuestionAdapter extends RecyclerView.Adapter<OrderTextHolder> {

    private final List<ViewQuestion> questions = new ArrayList<>();

    /**
     * Replaces the list; null counts as empty.
     */
    public void setItems(List<ViewQuestion> items) {
        questions.clear();
        if (items != null) {
            questions.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<ViewQuestion> items) {
        if (items != null && !items.isEmpty()) {
            // The inserted range starts at the old size: with 20 rows loaded and 5 appended, rows
            // 20 to 24 are announced.
            int start = questions.size();
            questions.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    /**
     * The number of loaded questions, used as the offset of the next page.
     */
    public int getQuestionCount() {
        return questions.size();
    }

    @Override
    public OrderTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTextHolder(parent);
    }

    @Override
    public void onBindViewHolder(OrderTextHolder holder, int position) {
        ViewQuestion question = questions.get(position);
        holder.bind(question.getContent(), question.getDateCreated());
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
