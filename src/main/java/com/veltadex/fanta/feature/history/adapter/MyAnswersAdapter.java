/*
 * Keeps questions in its own list model and draws each one with a question row. Callers replace
 * the whole list with setQuestions, append a page with addQuestions, and change one row's status
 * with updateStatus. Every count and bind reads from the model.
 */
package com.veltadex.fanta.feature.history.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.me.model.settings.QuestionListModel;
import com.veltadex.fanta.feature.me.view.viewholder.QuestionViewHolder;

import java.util.List;

/**
 * The questions asked to the user, page after page, drawn with the same rows as the "me" answer
 * list.
 */
public final class MyAnswersAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

    @NonNull
    private final QuestionListModel model = new QuestionListModel();

    public void setQuestions(List<ViewQuestion> questions) {
        model.setItems(questions);
        notifyDataSetChanged();
    }

    public void addQuestions(List<ViewQuestion> questions) {
        // Redraws only when the model reports that the add changed something.
        if (model.addItems(questions)) {
            notifyDataSetChanged();
        }
    }

    public int getQuestionCount() {
        return model.count();
    }

    public void updateStatus(String questionId, String status) {
        // A null id changes nothing; otherwise the row at the index the model returns is redrawn.
        if (questionId != null) {
            notifyItemChanged(model.updateStatus(questionId, status));
        }
    }

    @Override
    public int getItemCount() {
        return model.count();
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionViewHolder(ViewInflater.inflate(R.layout.item_question, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        // The row gets its position along with the question at that index.
        holder.bind(position, model.getItems().get(position));
    }
}
