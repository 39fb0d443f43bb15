/*
 * Backs one RecyclerView with two lists. Positions below questions.size() index the questions, and
 * later positions index the answers after subtracting that size. Every change reports a full
 * data-set change, and rows reuse QuickAskTextAdapter's TextHolder and layout.
 */
package com.veltadex.fanta.feature.recourse.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.recourse.model.RecourseAnswer;
import com.veltadex.api.recourse.model.RecourseQuestion;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.recourse.data.event.RecourseAnsweredEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The quick-ask tab: the open questions first, then the answers (latest or finished). An answered
 * question leaves the list.
 */
public class RecourseListAdapter extends RecyclerView.Adapter<QuickAskTextAdapter.TextHolder> {

    private final List<RecourseQuestion> questions = new ArrayList<>();
    private final List<RecourseAnswer> answers = new ArrayList<>();

    /**
     * The list must be non-null here, since addAll is called on it directly, unlike in setAnswers.
     */
    public void setQuestions(List<RecourseQuestion> list) {
        questions.clear();
        questions.addAll(list);
        notifyDataSetChanged();
    }

    public void setAnswers(List<RecourseAnswer> list) {
        answers.clear();
        if (list != null) {
            answers.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The list must be non-null. Answers are appended after the existing ones, and getAnswerCount
     * then includes this page.
     */
    public void addAnswers(List<RecourseAnswer> list) {
        answers.addAll(list);
        notifyDataSetChanged();
    }

    public int getAnswerCount() {
        return answers.size();
    }

    /**
     * Removes every question whose non-null id equals the event's id, going through the iterator
     * so removal during the walk is allowed. A question with a null id never matches.
     */
    public void onRecourseAnswered(RecourseAnsweredEvent event) {
        Iterator<RecourseQuestion> iterator = questions.iterator();
        while (iterator.hasNext()) {
            RecourseQuestion question = iterator.next();
            if (question.getId() != null && question.getId().equals(event.getQuestionId())) {
                iterator.remove();
                notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public QuickAskTextAdapter.TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_ask_text, parent, false);
        return new QuickAskTextAdapter.TextHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickAskTextAdapter.TextHolder holder, int position) {
        // With 3 questions and 2 answers, position 2 binds questions.get(2) and position 4 binds
        // answers.get(4 - 3), which is answers.get(1).
        if (position < questions.size()) {
            holder.contentText.setText(questions.get(position).getContent());
        } else {
            holder.contentText.setText(answers.get(position - questions.size()).getContent());
        }
    }

    @Override
    public int getItemCount() {
        return questions.size() + answers.size();
    }
}
