/*
 * Flattens a HomepageSearchResult into typed rows for a RecyclerView. buildItems takes a snapshot
 * of the model. An empty keyword gives no rows. If the paged items list is non-empty, each item
 * becomes one answered-question row. Otherwise the rows are an ask-question row, then, if any
 * replies exist, a title row, up to three reply rows and a view-more row carrying the full list.
 * Each view type is the ordinal of a row enum constant; createHolder turns it into a holder and
 * bindHolder casts the holder back by the same ordinal. refresh must be called after the model
 * changes.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.api.model6.ReplyItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.model.HomepageSearchResult;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.AccountAnswerViewHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.AskQuestionViewHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.PlaceholderViewHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.QuestionSearchViewHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.RespondentSearchViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QuestionSearchAdapter extends RecyclerView.Adapter {

    /**
     * 展示数据
     */
    @NonNull
    private List<QuestionItem> items;

    @NonNull
    private final HomepageSearchResult searchModel;

    @NonNull
    private final ReferrerTracker tracker;

    /**
     * Passed unchanged to every AccountAnswerViewHolder created for answered-question rows.
     */
    private final int maxLines;

    /**
     * Handed to each ask-question row when it is bound; it is an Integer and may be null.
     */
    private final Integer userId;

    public QuestionSearchAdapter(final Integer userId, @NonNull final HomepageSearchResult searchModel, final int maxLines, @NonNull final ReferrerTracker tracker) {
        super();
        this.userId = userId;
        this.searchModel = searchModel;
        this.maxLines = maxLines;
        this.tracker = tracker;
        this.items = Collections.emptyList();
        buildItems();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Builds into a new local list and assigns it only at the end, so the field is replaced in a
     * single step.
     */
    private void buildItems() {
        final List<QuestionItem> items = new ArrayList();
        final String keyword = searchModel.getKeyWord();
        // A null or empty keyword leaves the list empty, so the adapter shows zero rows.
        if (!TextUtils.isEmpty(keyword)) {
            final List<QuestionInfo> answers = searchModel.getItems();
            if (!ListUtils.isEmpty(answers)) {
                // The stored position is the index in the paged items, which here equals the
                // adapter position because no row comes before these.
                for (int i = 0, size = answers.size(); i < size; i++) {
                    items.add(new QuestionItem(QuestionItemType.QUESTION_WITH_ANSWER).setAnswer(answers.get(i)).setPosition(i));
                }
            } else {
                items.add(new QuestionItem(QuestionItemType.ASK_QUESTION));
                final List<ReplyItem> searchList = searchModel.getQuestionSearchList();
                if (!ListUtils.isEmpty(searchList)) {
                    items.add(new QuestionItem(QuestionItemType.QUESTION_SEARCH_TITLE));
                    final int size = searchList.size();
                    // Example: 5 replies give ask, title, replies 0 to 2 and a view-more row, 6
                    // rows in all. Exactly 3 replies give 5 rows and no view-more row.
                    if (size <= 3) {
                        for (int i = 0; i < size; i++) {
                            // The stored position is the index in the reply list, two less than
                            // the adapter position because of the ask and title rows.
                            items.add(new QuestionItem(QuestionItemType.QUESTION_SEARCH).setQuestion(searchList.get(i)).setPosition(i));
                        }
                    } else {
                        for (int i = 0; i < 3; i++) {
                            items.add(new QuestionItem(QuestionItemType.QUESTION_SEARCH).setQuestion(searchList.get(i)).setPosition(i));
                        }
                        // The view-more row keeps the whole reply list, including the three
                        // already shown.
                        items.add(new QuestionItem(QuestionItemType.VIEW_MORE_QUESTION_SEARCH).setKeyword(keyword).setSearchList(searchList));
                    }
                }
            }
        }
        this.items = items;
    }

    /**
     * Rebuilds the snapshot and then redraws every row, because no finer change is reported.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Consistent with createHolder and bindHolder, because all three use the same enum
        // ordinals.
        return items.get(position).type.ordinal();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Any view type that does not map to a constant falls back to an EmptyViewHolder.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        final QuestionItemType itemType = QuestionItemType.fromOrdinal(viewType);
        if (itemType != null) {
            switch (itemType) {
                case QUESTION_WITH_ANSWER:
                    holder = new AccountAnswerViewHolder(ViewInflater.inflate(R.layout.item_search_account_question_question_with_answer, parent), null, maxLines, tracker);
                    break;
                case ASK_QUESTION:
                    holder = new AskQuestionViewHolder(ViewInflater.inflate(R.layout.item_search_account_question_no_pertinent_answers, parent), tracker);
                    break;
                case QUESTION_SEARCH_TITLE:
                    holder = new PlaceholderViewHolder(ViewInflater.inflate(R.layout.item_search_account_question_global_answers_title, parent));
                    break;
                case QUESTION_SEARCH:
                    holder = new QuestionSearchViewHolder(ViewInflater.inflate(R.layout.item_search_account_question_global_pertinent_answers, parent), tracker);
                    break;
                case VIEW_MORE_QUESTION_SEARCH:
                    holder = new RespondentSearchViewHolder(ViewInflater.inflate(R.layout.item_search_account_question_more_global_answers, parent), tracker);
                    break;
            }
        }
        return holder;
    }

    public void bindHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        // Reads the type from the holder rather than from the row, so an unmapped type leaves the
        // holder unbound instead of failing on a cast.
        final QuestionItemType itemType = QuestionItemType.fromOrdinal(holder.getItemViewType());
        if (itemType == null) {
            return;
        }
        final QuestionItem item = items.get(position);
        switch (itemType) {
            case QUESTION_WITH_ANSWER:
                ((AccountAnswerViewHolder) holder).bind(item.answer, item.position, null, false);
                break;
            case ASK_QUESTION:
                ((AskQuestionViewHolder) holder).bind(userId);
                break;
            case QUESTION_SEARCH_TITLE:
                ((PlaceholderViewHolder) holder).onRecycled();
                break;
            case QUESTION_SEARCH:
                ((QuestionSearchViewHolder) holder).bind(item.searchQuestion, item.position);
                break;
            case VIEW_MORE_QUESTION_SEARCH:
                ((RespondentSearchViewHolder) holder).bind(item.keyword, item.searchList);
                break;
        }
    }

    /**
     * A single display row. Only the fields that its type uses are set. Each setter returns this
     * so that rows can be built in one chained expression.
     */
    private static final class QuestionItem {

        @NonNull
        private final QuestionItemType type;

        /**
         * 答案相关的数据
         */
        private QuestionInfo answer;

        /**
         * 答案展示的位置
         */
        private int position;

        /**
         * Set only on QUESTION_SEARCH rows.
         */
        private ReplyItem searchQuestion;

        /**
         * Set, together with searchList, only on the VIEW_MORE_QUESTION_SEARCH row.
         */
        private String keyword;

        private List<ReplyItem> searchList;

        public QuestionItem(@NonNull final QuestionItemType type) {
            this.type = type;
        }

        QuestionItem setAnswer(final QuestionInfo answer) {
            this.answer = answer;
            return this;
        }

        QuestionItem setQuestion(final ReplyItem question) {
            this.searchQuestion = question;
            return this;
        }

        QuestionItem setKeyword(final String keyword) {
            this.keyword = keyword;
            return this;
        }

        QuestionItem setSearchList(final List<ReplyItem> searchList) {
            this.searchList = searchList;
            return this;
        }

        QuestionItem setPosition(final int position) {
            this.position = position;
            return this;
        }

    }

    private enum QuestionItemType {

        QUESTION_WITH_ANSWER, ASK_QUESTION, QUESTION_SEARCH_TITLE, QUESTION_SEARCH, VIEW_MORE_QUESTION_SEARCH;

        /**
         * Maps a view type back to its constant. Any out-of-range value, such as -1 or 5, returns
         * null.
         */
        public static QuestionItemType fromOrdinal(final int ordinal) {
            final QuestionItemType[] values = QuestionItemType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

}
