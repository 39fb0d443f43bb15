/*
 * Shows the answers of a ClassLessonModel, which are Comment objects, as a RecyclerView list with
 * a divider between neighbours. rebuildItems flattens the answers into rows. Each row's
 * ItemViewType ordinal is its view type: buildViewHolder turns it back into a constant to inflate
 * a question holder or a divider, and bindHolder casts the holder and binds the row. Call refresh
 * after the model's answers change so that the rows and the RecyclerView stay in step.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model.Comment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.smallclass.comment.ClassLessonModel;
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassQuestionViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class SelfAnswerListAdapter extends RecyclerView.Adapter {

    private final ClassLessonModel answerData;

    /**
     * Taken once from the model in the constructor and passed to every answer row at bind time.
     */
    private final ReferrerTracker author;

    /**
     * Rows in display order, indexed directly by adapter position.
     */
    private final List<ListItem> items;

    protected final class ListItem {

        private final ItemViewType type;

        /**
         * Null on divider rows.
         */
        private Comment answer;

        public ListItem(Comment answer) {
            type = ItemViewType.QUESTION;
            this.answer = answer;
        }

        public ListItem(ItemViewType type) {
            this.type = type;
        }

    }

    /**
     * QUESTION rows carry answers here; the ordinals 0 and 1 are the view type ints.
     */
    protected enum ItemViewType {

        QUESTION,

        DIVIDER_1;

        /**
         * Ints other than 0 and 1 give null, which callers treat as an unknown type.
         */
        public static ItemViewType getItemViewType(int ordinal) {
            ItemViewType[] values = ItemViewType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public SelfAnswerListAdapter(@NonNull ClassLessonModel answerData) {
        this.answerData = answerData;
        this.author = answerData.getViewScreenHelper();
        items = new ArrayList<>();
        rebuildItems();
    }

    private void rebuildItems() {
        items.clear();
        List<Comment> answers = answerData.getAnswers();
        // An empty list of answers leaves the adapter with no rows.
        if (!ListUtils.isEmpty(answers)) {
            int size = answers.size();
            for (int i = 0; i < size; i ++) {
                items.add(new ListItem(answers.get(i)));
                // Dividers go only between answers, so four answers give seven rows.
                if (i == (size - 1)) continue;
                items.add(new ListItem(ItemViewType.DIVIDER_1));
            }
        }
    }

    /**
     * Rebuilds before notifying, so the RecyclerView never reads a count or position from stale
     * rows.
     */
    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder buildViewHolder(@NonNull ViewGroup parent, int itemViewType) {
        ItemViewType type = ItemViewType.getItemViewType(itemViewType);
        // Unknown types still get an EmptyViewHolder, so creation does not fail.
        if (type == null) {
            return new EmptyViewHolder(parent);
        }
        switch (type) {
            default:
                return new EmptyViewHolder(parent);
            case QUESTION:
                return new ClassQuestionViewHolder(
                        ViewInflater.inflate(R.layout.item_class_question, parent, false));
            case DIVIDER_1:
                return new DividerViewHolder(
                        ViewInflater.inflate(R.layout.item_divider_1_padding_20, parent, false));
        }
    }

    public void bindHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        // The type comes from the holder, so it matches items only if no rebuild happened without
        // a notify.
        ItemViewType type = ItemViewType.getItemViewType(viewHolder.getItemViewType());
        if (type == null) {
            return;
        }
        ListItem item = items.get(position);
        switch (type) {
            case QUESTION:
                ((ClassQuestionViewHolder) viewHolder).bindLinkedQuestion(item.answer, author);
                break;
            case DIVIDER_1:
                ((DividerViewHolder) viewHolder).setDividerColor();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

}
