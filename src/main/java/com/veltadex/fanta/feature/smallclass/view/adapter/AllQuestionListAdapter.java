/*
 * Turns the questions held by a ClassCatalogModel into the rows of a RecyclerView. rebuildItems
 * fills the flat items list in display order: an optional filter row first, then each question
 * with a divider between neighbours. It also caches whether the filter is enabled. Each row's view
 * type is its ItemViewType ordinal. buildViewHolder maps that int back to a constant to inflate a
 * matching holder, and bindHolder casts the holder to that type and gives it the row's data. After
 * the model changes, call refresh so the rows are rebuilt before the RecyclerView is told
 * everything changed.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model.QuestionSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.smallclass.comment.ClassCatalogModel;
import com.veltadex.fanta.feature.smallclass.view.viewholder.AllQuestionFilterViewHolder;
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassQuestionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AllQuestionListAdapter extends RecyclerView.Adapter {

    private final int classId;

    private final ReferrerTracker classInfo;

    private final ClassCatalogModel source;

    /**
     * Rows in display order; every position the RecyclerView asks about indexes into this list, so
     * it is only replaced inside rebuildItems, followed by a notify call in refresh.
     */
    private final List<ListItem> items;

    /**
     * Read from the model on each rebuild and handed to the filter holder at bind time, so the
     * filter's look only follows the model after refresh.
     */
    private boolean filterEnabled;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because buildViewHolder only returns BaseRecyclerHolder subclasses.
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    protected final class ListItem {

        private final ItemViewType type;

        private QuestionSummary question;

        public ListItem(QuestionSummary question) {
            type = ItemViewType.QUESTION;
            this.question = question;
        }

        public ListItem(ItemViewType type) {
            this.type = type;
        }

    }

    /**
     * The ordinals double as the RecyclerView view type ints, here 0 to 2.
     */
    protected enum ItemViewType {

        QUESTION,

        FILTER,

        DIVIDER_1;

        /**
         * Reverses ordinal(); ints outside the range, such as -1 or 3, give null, which both
         * callers treat as an unknown type.
         */
        public static ItemViewType getItemViewType(int ordinal) {
            ItemViewType[] values = ItemViewType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

    /**
     * filter is only passed on to the first rebuild and not stored; a later refresh supplies its
     * own value.
     */
    public AllQuestionListAdapter(@NonNull ClassCatalogModel source, int classId, boolean filter /* 强制开启筛选控件 */) {
        this.source = source;
        this.classInfo = source.getViewScreenHelper();
        this.classId = classId;
        items = new ArrayList<>();
        rebuildItems(filter);
    }

    private void rebuildItems(boolean filter) {
        items.clear();
        /* 是否启用筛选控件, 用于更新筛选控件样式 */
        filterEnabled = source.hasUnAnsweredFilter();
        List<QuestionSummary> questions = source.getQuestions();
        boolean isEmpty = ListUtils.isEmpty(questions);
        /* 当提问列表有数据时, 添加筛选控件. 或者满足强制条件. */
        boolean flag = !isEmpty || filter;
        // Three questions with an accessible column give FILTER, Q, DIVIDER, Q, DIVIDER, Q, six
        // rows. No questions and filter false give zero rows. An inaccessible column never gets
        // the filter row, whatever the flags.
        if (flag && source.isColumnAccessible()) {
            items.add(new ListItem(ItemViewType.FILTER));
        }
        if (!isEmpty) {
            int size = questions.size();
            for (int i = 0; i < size; i ++) {
                QuestionSummary question = questions.get(i);
                items.add(new ListItem(question));
                // Skipping the divider after the last index puts dividers only between questions,
                // so n questions give n-1 dividers.
                if (i == (size - 1)) continue;
                items.add(new ListItem(ItemViewType.DIVIDER_1));
            }
        }
    }

    public void refresh(boolean filter) {
        rebuildItems(filter);
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder buildViewHolder(@NonNull ViewGroup parent, int itemViewType) {
        ItemViewType type = ItemViewType.getItemViewType(itemViewType);
        // Unknown view types still get a holder, so creation never fails.
        if (type == null) {
            return new EmptyViewHolder(parent);
        }
        switch (type) {
            // Every constant has its own case; default only gives the switch a return on every
            // path.
            default:
                return new EmptyViewHolder(parent);
            case QUESTION:
                return new ClassQuestionViewHolder(
                        ViewInflater.inflate(R.layout.item_class_question, parent, false));
            case DIVIDER_1:
                return new DividerViewHolder(
                        ViewInflater.inflate(R.layout.item_divider_1_padding_20, parent, false));
            case FILTER:
                return new AllQuestionFilterViewHolder(
                        ViewInflater.inflate(R.layout.item_class_all_question_filter, parent, false), classId);
        }
    }

    public void bindHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        // The type comes from the holder rather than the row, so it matches items only while the
        // list has not changed since the last notify.
        ItemViewType type = ItemViewType.getItemViewType(viewHolder.getItemViewType());
        if (type == null) {
            return;
        }
        // For FILTER and DIVIDER_1 rows the question field stays null and is not read.
        ListItem item = items.get(position);
        switch (type) {
            case QUESTION:
                ((ClassQuestionViewHolder) viewHolder).bindQuestion(item.question, classInfo);
                break;
            case DIVIDER_1:
                ((DividerViewHolder) viewHolder).setDividerColor();
                break;
            case FILTER:
                ((AllQuestionFilterViewHolder) viewHolder).bind(filterEnabled);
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
