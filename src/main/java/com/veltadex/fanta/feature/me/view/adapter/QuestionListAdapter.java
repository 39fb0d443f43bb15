/*
 * Shows the questions from a QuestionListModel as one QuestionViewHolder row per non-null entry.
 * buildItems wraps the model's entries, and refresh rebuilds them and redraws every row.
 * notifyQuestionChanged lets the model update one entry's status, then redraws only the affected
 * row after translating the model index into an adapter position.
 */
package com.veltadex.fanta.feature.me.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.me.model.settings.QuestionListModel;
import com.veltadex.fanta.feature.me.view.viewholder.QuestionViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QuestionListAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

    private static final class QuestionItem {

        @NonNull
        private final ViewQuestion question;

        public QuestionItem(@NonNull ViewQuestion question) {
            this.question = question;
        }

    }

    @NonNull
    private final QuestionListModel model;
    @NonNull
    private List<QuestionItem> items;

    public QuestionListAdapter(@NonNull QuestionListModel model) {
        super();
        this.model = model;
        this.items = Collections.emptyList();
        this.buildItems();
    }

    /**
     * Null entries are dropped, so an adapter position is lower than the model index whenever a
     * null comes before that entry. A null or empty model list leaves an immutable empty list.
     */
    private void buildItems() {
        List<QuestionItem> items;
        final List<ViewQuestion> data = model.getItems();
        if (!ListUtils.isEmpty(data)) {
            items = new ArrayList<>();
            for (ViewQuestion item : data) {
                if (item != null) {
                    items.add(new QuestionItem(item));
                }
            }
        } else {
            items = Collections.emptyList();
        }
        this.items = items;
    }

    /**
     * A null id is ignored. Only the row of the model entry at the index returned by
     * model.updateStatus is redrawn; items is not rebuilt here.
     */
    public void notifyQuestionChanged(String id, String status) {
        if (id != null) {
            final int index = model.updateStatus(id, status);
            notifyItemChanged(toPosition(index));
        }
    }

    /**
     * Counts the non-null entries before index, which gives that entry's position once buildItems
     * has dropped nulls. For data [q0, null, q2, q3] and index 3, entries 0 and 2 count, giving
     * position 2. A negative or too-large index, or a null list, is returned unchanged.
     */
    private int toPosition(int index) {
        final List<ViewQuestion> data = model.getItems();
        if (index < 0 || data == null || index >= data.size()) {
            return index;
        }
        int position = 0;
        for (int i = 0; i < index; i++) {
            if (data.get(i) != null) {
                position++;
            }
        }
        return position;
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionViewHolder(
                ViewInflater.inflate(R.layout.item_question, parent)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        // The position passed along is the adapter position, not the model index.
        holder.bind(position, items.get(position).question);
    }

}
