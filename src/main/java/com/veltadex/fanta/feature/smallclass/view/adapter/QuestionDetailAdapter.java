/*
 * Builds the screen for one question: a header holding the question and its column, an
 * answer-count row, and one row per answer. buildRows reads the question, column and answers from
 * ClassQuestionListModel into a list of Row records. getItemViewType exposes each row type's
 * ordinal. createHolder maps that ordinal back to a layout-specific holder, and bindHolder feeds
 * the holder the row's fields plus the shared model. When a questionId is given, the first answer
 * is placed ahead of the count row. refresh rebuilds from the model and redraws, so it must follow
 * any change to the model.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model.Course2;
import com.veltadex.api.model.Post;
import com.veltadex.api.model.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.smallclass.comment.ClassQuestionListModel;
import com.veltadex.fanta.feature.smallclass.view.viewholder.AnswerViewHolder;
import com.veltadex.fanta.feature.smallclass.view.viewholder.AnswersCountViewHolder;
import com.veltadex.fanta.feature.smallclass.view.viewholder.QuestionDetailViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class QuestionDetailAdapter
        extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Shared model, read on every rebuild. The header holder receives it whole, and answer holders
     * receive its sparse boolean array.
     */
    @NonNull
    private final ClassQuestionListModel source;

    private final int classId;

    @NonNull
    private final ReferrerTracker host;

    @NonNull
    private List<Row> rows;

    /**
     * When non-empty, the first answer is placed straight after the header. It is also passed as
     * the keyword to the header and count rows.
     */
    private final String questionId;

    public QuestionDetailAdapter(String questionId, @NonNull ClassQuestionListModel source,
            int classId, @NonNull ReferrerTracker host) {
        this.questionId = questionId;
        this.source = source;
        this.classId = classId;
        this.host = host;
        // Starts empty, so the field is never null before buildRows assigns it.
        rows = Collections.emptyList();
        buildRows();
    }

    private void buildRows() {
        // Rows are collected in this local list, which shadows the field. The list is assigned to
        // the field only at the end, so the field switches to the new rows in one step.
        List<Row> rows = new ArrayList<>();

        QuestionDetail questionDetail = source.getQuestionDetail();

        Course2 columnDetail = source.getColumnDetail();

        List<Post> answers = source.getAnswers();

        // Without either the question or its column nothing is shown, so the list becomes empty
        // even when answers exist.
        if (questionDetail == null || columnDetail == null) {
            this.rows = rows;
        } else {

            // The header row carries the whole answers list, which may be null or empty at this
            // point.
            rows.add(
                new Row(RowType.QUESTION_DETAIL)
                    .setQuestion(questionDetail)
                    .setDetail(columnDetail)
                    .setKeyword(this.questionId)
                    .setAnswers(answers));

            if (!ListUtils.isEmpty(answers)) {
                int size = answers.size();
                // Example with three answers and no questionId: header, count, answer 0, answer 1,
                // answer 2, five rows in all. Only answer 2 is marked last.
                if (TextUtils.isEmpty(questionId)) {
                    rows.add(
                        new Row(RowType.QUESTION_ANSWERS_COUNT)
                            .setQuestion(questionDetail)
                            .setKeyword(this.questionId));
                    for (int i = 0; i < size; i++) {
                        rows.add(
                            new Row(RowType.ANSWER)
                                .setQuestion(questionDetail)
                                .setDetail(columnDetail)
                                .setAnswer(answers.get(i))
                                .setIndex(i)
                                .setLast(i == size - 1));
                    }
                } else {
                    // Example with three answers and a questionId: header, answer 0, count, answer
                    // 1, answer 2. With a single answer, that answer is marked last and no count
                    // row follows.
                    rows.add(
                        new Row(RowType.ANSWER)
                            .setQuestion(questionDetail)
                            .setDetail(columnDetail)
                            .setAnswer(answers.get(0))
                            .setIndex(0)
                            .setLast(size - 1 == 0)
                    );
                    // The count row and the remaining answers are added only when there are
                    // answers beyond the first.
                    if (size > 1) {
                        rows.add(
                            new Row(RowType.QUESTION_ANSWERS_COUNT)
                                .setQuestion(questionDetail)
                                .setKeyword(this.questionId));
                        // The index is each answer's position in the source list. It starts at 1
                        // here because answer 0 was already placed.
                        for (int i = 1; i < size; i++) {
                            rows.add(
                                new Row(RowType.ANSWER)
                                    .setQuestion(questionDetail)
                                    .setDetail(columnDetail)
                                    .setAnswer(answers.get(i))
                                    .setIndex(i)
                                    .setLast(i == size - 1));
                        }
                    }
                }
            }
            this.rows = rows;
        }
    }

    public void refresh() {
        buildRows();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public final BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Row row = this.rows.get(position);
        return row.type.ordinal();
    }

    /**
     * Bounds-checked lookup that returns null outside 0..getItemCount()-1. Binding instead uses
     * rows.get directly.
     */
    public Row getRow(int position) {
        if (position >= 0 && position < this.rows.size()) {
            return this.rows.get(position);
        }
        return null;
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Starts as an EmptyViewHolder, so an unknown view type still yields a non-null holder.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        RowType rowType = RowType.fromIndex(viewType);
        if (rowType != null) {
            switch (rowType) {
                case QUESTION_DETAIL:
                    holder =
                        new QuestionDetailViewHolder(
                            ViewInflater.inflate(R.layout.item_column_question_detail_question_detail,
                                parent, false
                            ),
                            classId
                        );
                    break;
                case QUESTION_ANSWERS_COUNT:
                    holder =
                        new AnswersCountViewHolder(
                            ViewInflater.inflate(R.layout.item_column_question_detail_question_answers_count,
                                parent, false
                            )
                        );
                    break;
                case ANSWER:
                    holder =
                        new AnswerViewHolder(
                            ViewInflater.inflate(R.layout.item_column_question_detail_answer,
                                parent, false
                            ),
                            classId,
                            host
                        );
                    break;
            }
        }
        return holder;
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The case comes from the holder's own view type, which matches what createHolder built,
        // so each cast below lines up.
        RowType rowType = RowType.fromIndex(holder.getItemViewType());
        if (rowType != null) {
            Row row = this.rows.get(position);
            switch (rowType) {
                case QUESTION_DETAIL:
                    ((QuestionDetailViewHolder) holder).bind(
                        row.question,
                        row.detail,
                        row.keyword,
                        row.answers,
                        source,
                        host);
                    break;
                case QUESTION_ANSWERS_COUNT:
                    ((AnswersCountViewHolder) holder).bind(row.question, row.keyword);
                    break;
                // Each answer holder gets its index in the source list, its last flag, and the
                // model's sparse boolean array, which is fetched again on every bind.
                case ANSWER:
                    ((AnswerViewHolder) holder).bind(
                        row.detail,
                        row.question,
                        row.answer,
                        row.index,
                        row.last,
                        source.getUnfoldSparseBooleanArray()
                    );
                    break;
            }
        }
    }

    private enum RowType {
        QUESTION_DETAIL, QUESTION_ANSWERS_COUNT, ANSWER;

        /**
         * Returns null, rather than throwing, for an index outside the range of constants.
         */
        public static RowType fromIndex(int index) {
            RowType[] values = values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }

    }

    /**
     * Fields are filled through chained setters during buildRows. Which fields are set depends on
     * the type: count rows have no detail or answer, and answer rows have no keyword or answers
     * list. Unset fields stay null, 0 or false.
     */
    @SuppressWarnings({ "unused", "UnusedReturnValue" })
    public static final class Row {

        @NonNull
        private final RowType type;

        private QuestionDetail question;

        private Course2 detail;

        private Post answer;

        private String keyword;

        private List<Post> answers;

        // The answer's position in the model's answers list, not its adapter position.
        private int index;

        // True only for the final answer in the source list.
        private boolean last;

        Row(@NonNull RowType type) {
            this.type = type;
        }

        Row setQuestion(@NonNull QuestionDetail question) {
            this.question = question;
            return this;
        }

        Row setDetail(@NonNull Course2 detail) {
            this.detail = detail;
            return this;
        }

        Row setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        Row setAnswers(List<Post> answers) {
            this.answers = answers;
            return this;
        }

        Row setAnswer(@NonNull Post answer) {
            this.answer = answer;
            return this;
        }

        Row setIndex(int index) {
            this.index = index;
            return this;
        }

        Row setLast(boolean last) {
            this.last = last;
            return this;
        }

        public Course2 getDetail() {
            return detail;
        }

        public Post getAnswer() {
            return answer;
        }
    }

}
