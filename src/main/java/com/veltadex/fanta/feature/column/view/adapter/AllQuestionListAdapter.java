/*
 * Flattens a ColumnDetailState into ordered, typed rows for a RecyclerView of a column's
 * questions: an optional avatar prompt row, an optional answer-status filter row, then one row per
 * question. rebuildItems reads the model and fills the items list. refresh must be called after
 * the model changes so the list is rebuilt before notifyDataSetChanged redraws it. Each row's enum
 * ordinal is its view type, so onCreateViewHolder maps the type back to a holder class and
 * onBindViewHolder casts the holder to that class and feeds it the row's fields.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.a.o.model.Question;
import com.veltadex.api.network.model.ColumnSettings;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.ColumnDetailState;
import com.veltadex.fanta.feature.column.view.viewholder.AnswerStatusFilterViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.AvatarPromptViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.QuestionItemViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏全部问题页的 Adapter
 */

public class AllQuestionListAdapter extends RecyclerView.Adapter {

    /**
     * Source of questions, prompt settings and filter state; it is read only inside rebuildItems,
     * so model changes appear only after refresh.
     */
    private final ColumnDetailState model;
    /**
     * Rows in display order; the RecyclerView position is the index here, and getItemCount and
     * getItemViewType read it directly.
     */
    private final List<AllQuestionItem> items = new ArrayList<>();
    private final ReferrerTracker config;
    /**
     * Passed unchanged to every AnswerStatusFilterViewHolder this adapter creates.
     */
    private final int filterMode;
    /**
     * Snapshot of the model's unanswered-filter flag taken at the last rebuild, so the filter row
     * binds the value that matches the current item list.
     */
    private boolean filterChecked;

    public AllQuestionListAdapter(@NonNull ColumnDetailState model, ReferrerTracker config, int filterMode) {
        this.model = model;
        this.config = config;
        this.filterMode = filterMode;
        // Items are built in the constructor so getItemCount is already correct before the first
        // layout pass.
        rebuildItems();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    private void rebuildItems() {
        items.clear();
        filterChecked = model.isUnAnsweredFilterSet();
        List<Question> questions = model.getDataList();
        // With no questions the list stays empty, so no prompt or filter row is shown either, even
        // if the model would allow them.
        if (!ListUtils.isEmpty(questions)) {
            Course orientation = model.getColumnDetail();
            if (model.isPromptVisible()) {
                UserAccount owner = orientation.getOwner();
                ColumnSettings settings = orientation.getSettings();
                if (owner != null && settings != null) {
                    String avatar = owner.getAvatar();
                    String promptText = settings.getQuestionPrompt();
                    // The prompt row needs both an avatar and a prompt text; if either is null or
                    // empty the row is skipped.
                    if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(promptText)) {
                        items.add(new AllQuestionItem(avatar, promptText));
                    }
                }
            }
            // The filter row goes after the prompt and before the questions; for example, a
            // visible prompt, a free-or-limited column and 3 questions give 5 rows: PROMPT,
            // FILTER, then three ALL_QUESTION.
            if (model.isFreeOrLimited()) {
                items.add(new AllQuestionItem(ItemViewType.FILTER));
            }
            for (Question question : questions) {
                items.add(new AllQuestionItem(question));
            }
        }
    }

    public void refresh() {
        rebuildItems();
        // This is a full reload with no per-item change events, so RecyclerView rebinds every
        // visible row.
        this.notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createItemHolder(@NonNull ViewGroup parent, int itemType) {
        // itemType is the ordinal returned by getItemViewType, so it is turned back into the enum;
        // an out-of-range value gives null and falls through to an EmptyViewHolder.
        ItemViewType itemViewType = ItemViewType.getItemViewType(itemType);
        if (itemViewType != null) {
            switch (itemViewType) {
                case FILTER:
                    return new AnswerStatusFilterViewHolder(ViewInflater.inflate(R.layout.item_all_question_filter, parent, false),
                            filterMode);
                case PROMPT:
                    return new AvatarPromptViewHolder(ViewInflater.inflate(R.layout.item_column_user_prompt, parent, false));
                case ALL_QUESTION:
                    return new QuestionItemViewHolder(ViewInflater.inflate(R.layout.item_column_question, parent, false));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindItem(@NonNull BaseRecyclerHolder baseViewHolder, int position) {
        int dataSize = items.size();
        // True only for the final row, which is passed to question holders; with one question and
        // no extra rows, position 0 is the last.
        boolean isLast = position == dataSize - 1;
        ItemViewType itemViewType = ItemViewType.getItemViewType(baseViewHolder.getItemViewType());
        if (itemViewType != null) {
            // The holder's view type decides the cast below, so the row at this position must have
            // the same type the holder was created for.
            AllQuestionItem data = items.get(position);
            switch (itemViewType) {
                case ALL_QUESTION:
                    QuestionItemViewHolder viewHolder = (QuestionItemViewHolder) baseViewHolder;
                    viewHolder.bindQuestion(data.question, isLast, config);
                    break;
                // The avatar goes in the title slot and the prompt text in the subtitle slot,
                // matching the order of the prompt constructor of AllQuestionItem.
                case PROMPT:
                    ((AvatarPromptViewHolder) baseViewHolder).bind(data.promptTitle, data.promptSubtitle);
                    break;
                case FILTER:
                    ((AnswerStatusFilterViewHolder) baseViewHolder).bindChecked(filterChecked);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Both directions use ordinal, so reordering the ItemViewType constants changes the
        // numbers but keeps create and bind consistent.
        return items.get(position).type.ordinal();
    }

    /**
     * Data for one row; only the fields that match its type are set, and the others stay null.
     */
    protected final class AllQuestionItem {

        private final ItemViewType type;
        private String promptTitle;
        private String promptSubtitle;
        private Question question;

        public AllQuestionItem(ItemViewType type) {
            this.type = type;
        }

        public AllQuestionItem(Question q) {
            this.type = ItemViewType.ALL_QUESTION;
            this.question = q;
        }

        public AllQuestionItem(String promptTitle, String promptSubtitle) {
            this.type = ItemViewType.PROMPT;
            this.promptTitle = promptTitle;
            this.promptSubtitle = promptSubtitle;
        }

    }

    protected enum ItemViewType {

        ALL_QUESTION,
        FILTER,
        PROMPT;

        /**
         * Reverse of ordinal(): maps an index to its constant, or to null when out of range; for
         * example, 2 gives PROMPT and 3 gives null.
         */
        public static ItemViewType getItemViewType(int position) {
            ItemViewType[] values = values();
            if (position >= 0 && position < values.length) {
                return values[position];
            }
            return null;
        }

    }

}
