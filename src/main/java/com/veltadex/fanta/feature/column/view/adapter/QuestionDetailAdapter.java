/*
 * Builds a question detail list: the question row, then the answer rows, plus an answer count row
 * whose place depends on whether a column title was given. buildItems reads the course, the
 * question and the answers from the state and swaps in a new list, and refresh rebuilds and then
 * notifies RecyclerView. Answer and question holders are created with the adapter's integer type,
 * and answer holders also get the tracker. At bind time the question holder gets the state and the
 * tracker, and each answer holder gets the state's sparse boolean array, read at that moment.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.AnswerListState;
import com.veltadex.fanta.feature.column.view.viewholder.AnswerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.QuestionAnswersCountViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.QuestionViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 问题详情的Adapter
 */

public final class QuestionDetailAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * When this is non-empty, the first answer goes above the count row; when it is null or empty,
     * the count row comes first.
     */
    private final String columnTitle;
    @NonNull
    private final AnswerListState model;
    @NonNull
    private final ReferrerTracker user;
    /**
     * buildItems replaces this list as a whole instead of editing it in place; it starts as an
     * immutable empty list.
     */
    @NonNull
    private List<Item> items;
    private final int type;

    /**
     * One row, built with chained setters that each return the same Item. Fields a row type does
     * not need stay null, zero or false.
     */
    public static final class Item {

        @NonNull
        private final ViewType viewType;
        private QuestionDetail questionDetail;
        private Course course;
        private String columnTitle;
        private List<AnswerFull> answers;
        private AnswerFull answer;
        /**
         * The position within the answer list, not the adapter position; the first answer is 0 in
         * both layouts.
         */
        private int answerIndex;
        /**
         * True only for the final answer in the list.
         */
        private boolean last;

        Item(@NonNull ViewType viewType) {
            this.viewType = viewType;
        }

        Item setQuestionDetail(@NonNull QuestionDetail questionDetail) {
            this.questionDetail = questionDetail;
            return this;
        }

        Item setCourse(@NonNull Course course) {
            this.course = course;
            return this;
        }

        Item setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
            return this;
        }

        Item setAnswers(List<AnswerFull> answers) {
            this.answers = answers;
            return this;
        }

        Item setAnswer(@NonNull AnswerFull answer) {
            this.answer = answer;
            return this;
        }

        Item setAnswerIndex(int answerIndex) {
            this.answerIndex = answerIndex;
            return this;
        }

        Item setLast(boolean last) {
            this.last = last;
            return this;
        }

        public Course getCourse() {
            return course;
        }

        public AnswerFull getAnswer() {
            return answer;
        }
    }

    /**
     * The ordinals are the RecyclerView view types; fromOrdinal returns null for any out-of-range
     * value.
     */
    private enum ViewType {
        // 问题详情
        QUESTION_DETAIL,
        // 回答计数
        QUESTION_ANSWERS_COUNT,
        // 回答
        ANSWER;

        public static ViewType fromOrdinal(int ordinal) {
            ViewType[] viewTypes = ViewType.values();
            return ordinal >= 0 && ordinal < viewTypes.length ? viewTypes[ordinal] : null;
        }
    }

    private void buildItems() {
        // A fresh local list, assigned to the field only at the end.
        List<Item> items = new ArrayList<>();
        Course course = this.model.getColumnDetail();
        QuestionDetail questionDetail = this.model.getQuestionDetail();
        List<AnswerFull> answers = this.model.getAnswerList();
        // 条件检查
        if (course != null && questionDetail != null) {
            // 问题
            Item questionItem = new Item(ViewType.QUESTION_DETAIL)
                    .setCourse(course)
                    .setQuestionDetail(questionDetail)
                    .setColumnTitle(this.columnTitle)
                    .setAnswers(answers);
            // Nothing at all is added unless both the course and the question detail are present.
            // When they are, the question row always comes first and carries the whole answer
            // list, even when that list is empty.
            items.add(questionItem);
            // 回答列表
            if (!ListUtils.isEmpty(answers)) {
                // Past the emptiness check, size is at least 1.
                int size = answers.size();
                // With a title, the first answer comes before the count row. Example with three
                // answers: question, answer 0, count, answer 1, answer 2, where only answer 2 is
                // marked last.
                if (!TextUtils.isEmpty(this.columnTitle)) {
                    // 第一个回答
                    Item answerItem = new Item(ViewType.ANSWER)
                            .setCourse(course)
                            .setQuestionDetail(questionDetail)
                            .setAnswer(answers.get(0))
                            .setAnswerIndex(0);
                    // A single answer is marked last right away. In that case no count row
                    // follows, and the list is just the question and answer 0.
                    items.add(answerItem.setLast(size - 1 == 0));
                    if (size > 1) {
                        // The count row is added only when there is at least a second answer.
                        Item countItem = new Item(ViewType.QUESTION_ANSWERS_COUNT)
                                .setQuestionDetail(questionDetail)
                                .setColumnTitle(this.columnTitle);
                        items.add(countItem);
                        // 剩余的回答
                        for (int i = 1; i < size; i++) {
                            // The remaining answers keep their list index, counting up from 1.
                            Item item = new Item(ViewType.ANSWER)
                                    .setCourse(course)
                                    .setQuestionDetail(questionDetail)
                                    .setAnswer(answers.get(i))
                                    .setAnswerIndex(i)
                                    .setLast(i == size - 1);
                            items.add(item);
                        }
                    }
                } else {
                    // Without a title, the count row comes first. Example with two answers:
                    // question, count, answer 0, answer 1, with answer 1 marked last.
                    Item countItem = new Item(ViewType.QUESTION_ANSWERS_COUNT)
                            .setQuestionDetail(questionDetail)
                            .setColumnTitle(this.columnTitle);
                    items.add(countItem);
                    for (int i = 0; i < size; i++) {
                        Item item = new Item(ViewType.ANSWER)
                                .setCourse(course)
                                .setQuestionDetail(questionDetail)
                                .setAnswer(answers.get(i))
                                .setAnswerIndex(i)
                                .setLast(i == size - 1);
                        items.add(item);
                    }
                }
            }
        }
        this.items = items;
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.ordinal();
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public Item getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public QuestionDetailAdapter(String columnTitle, @NonNull AnswerListState model, int type, @NonNull ReferrerTracker user) {
        this.columnTitle = columnTitle;
        this.model = model;
        this.type = type;
        this.user = user;
        // A placeholder so items is never null before buildItems assigns the real list.
        this.items = Collections.emptyList();
        buildItems();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Starts as the fallback holder and is replaced for every known type; a viewType that does
        // not decode returns it unchanged.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ViewType currentViewType = ViewType.fromOrdinal(viewType);
        if (currentViewType != null) {
            switch (currentViewType) {
                case ANSWER:
                    holder = new AnswerViewHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.item_column_question_detail_answer, parent, false), this.type, this.user);
                    break;
                case QUESTION_ANSWERS_COUNT:
                    holder = new QuestionAnswersCountViewHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.item_column_question_detail_question_answers_count, parent, false));
                    break;
                case QUESTION_DETAIL:
                    holder = new QuestionViewHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.item_column_question_detail_question_detail, parent, false), type);
                    break;
                default:
                    break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Uses the holder's own type, so each cast matches the holder class that was created for
        // that ordinal.
        ViewType viewType = ViewType.fromOrdinal(holder.getItemViewType());
        if (viewType != null) {
            Item item = this.items.get(position);
            switch (viewType) {
                case QUESTION_DETAIL:
                    QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                    questionViewHolder.bindQuestion(
                            item.questionDetail,
                            item.course,
                            item.columnTitle,
                            item.answers,
                            this.model,
                            this.user);
                    break;
                case QUESTION_ANSWERS_COUNT:
                    QuestionAnswersCountViewHolder questionAnswersCountViewHolder =
                            (QuestionAnswersCountViewHolder) holder;
                    questionAnswersCountViewHolder.bindQuestion(item.questionDetail, item.columnTitle);
                    break;
                case ANSWER:
                    AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
                    // The sparse boolean array is read from the state on each bind, not stored in
                    // the adapter.
                    answerViewHolder.bindAnswer(
                            item.course,
                            item.questionDetail,
                            item.answer,
                            item.answerIndex,
                            item.last,
                            this.model.getUnfoldSparseBooleanArray());
                    break;
                default:
                    break;
            }
        }
    }
}
