/*
 * Turns a column's state into a flat RecyclerView list: an optional assistants row, then activity
 * rows with divider rows between them, using a different activity-to-row mapping when the state is
 * a course. buildItems reads the state and fills the items list in place. getItemCount and
 * getItemViewType read that list, and RecyclerView then calls onCreateViewHolder with an enum
 * ordinal and onBindViewHolder with a position. The list is rebuilt only in the constructor and in
 * refresh, so refresh must be called after the state changes. Every holder except the assistants
 * and divider holders gets the tracker at creation, and forwarded post, answer and question
 * holders also get the state's sparse boolean array at bind time.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import com.veltadex.a.o.model.Activity2;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.GenderRestrictionUtil;
import com.veltadex.fanta.feature.column.model.state.ColumnAssistantState2;
import com.veltadex.fanta.feature.column.view.viewholder.ArticleDetailViewHolder2;
import com.veltadex.fanta.feature.column.view.viewholder.AnswerViewHolder2;
import com.veltadex.fanta.feature.column.view.viewholder.AssistantListViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnArticleViewHolder2;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ExerciseViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ForwardViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.LessonViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PostViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.QuestionViewHolder2;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public final class ColumnDetailAdapter2 extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Source of column detail, assistant accounts, activities and the course flag; buildItems
     * reads it again on every rebuild.
     */
    private final ColumnAssistantState2 model;
    private final ReferrerTracker listener;
    /**
     * Taken from the model once in the constructor and never re-read by refresh, so every later
     * bind hands holders this same reference.
     */
    private final SparseBooleanArray readState;

    /**
     * Rows in display order; buildItems clears and refills this list in place, and each adapter
     * position maps to exactly one Item.
     */
    private final List<Item> items = new ArrayList<>();

    /**
     * The ordinals of these constants are the int view types given to RecyclerView;
     * onCreateViewHolder and onBindViewHolder turn them back into constants with fromOrdinal.
     */
    private enum ViewType {
        ARTICLE,
        FORWARDED_POST,
        FORWARDED_QUESTION,
        FORWARDED_ANSWER,
        ASSISTANT, // 课程助手列表
        COURSE_FORWARD, // 公开课的转发
        COURSE_ARTICLE, // 公开课的文章(讲座)
        LESSON, // 公开课的课程
        EXERCISE, // 公开课的练习
        DIVIDER_1;

        /**
         * Maps an ordinal back to its constant. Any value below zero, or at or above the constant
         * count, yields null, which the callers treat as an unknown type.
         */
        public static ViewType fromOrdinal(int ordinal) {
            ViewType[] viewTypes = ViewType.values();
            return ordinal >= 0 && ordinal < viewTypes.length ? viewTypes[ordinal] : null;
        }
    }

    /**
     * One row. Only the fields its constructor sets mean anything; the rest stay null, zero or
     * false.
     */
    protected final class Item {

        private final ViewType viewType;
        private Activity2 activity;
        private List<UserAccount> assistants;
        private int assistantsCount;
        private boolean notFemaleUser;

        public Item(ViewType viewType, Activity2 activity) {
            this.viewType = viewType;
            this.activity = activity;
        }

        public Item(ViewType viewType) {
            this.viewType = viewType;
        }

        /**
         * The view type is fixed here, so this constructor is the only way an ASSISTANT row is
         * made.
         */
        public Item(List<UserAccount> assistants, int assistantsCount, boolean notFemaleUser) {
            this.viewType = ViewType.ASSISTANT;
            this.assistants = assistants;
            this.assistantsCount = assistantsCount;
            this.notFemaleUser = notFemaleUser;
        }

    }

    public ColumnDetailAdapter2(@NonNull ColumnAssistantState2 model, ReferrerTracker listener) {
        super();
        this.readState = model.getUnfoldSparseBooleanArray();
        this.model = model;
        this.listener = listener;
        // Rows are built at once, so the item count is correct before the first layout pass.
        buildItems();
    }

    private void buildItems() {
        // The same list is reused on every refresh, so without this clear the rows would pile up.
        items.clear();
        Course columnData = model.getColumnDetail();
        List<UserAccount> accountList = model.getAssistantAccountList();
        // The assistants row needs both a non-empty account list and column detail; a missing
        // assistant count on the course becomes 0.
        if (!ListUtils.isEmpty(accountList) && columnData != null) {
            items.add(new Item(accountList, columnData.getAssistantsCount() != null ? columnData.getAssistantsCount() : 0, GenderRestrictionUtil.isNotFemaleUser(columnData)));
        }
        // Without column detail no activity rows are built, so the list can end up empty.
        if (columnData != null) {
            List<Activity2> articleList = model.getActivities();
            if (!ListUtils.isEmpty(articleList)) {
                int size = articleList.size();
                boolean flag;
                // In course state, lesson, exercise and article actions get their own course row
                // types and all three forward actions share COURSE_FORWARD. Otherwise only the
                // article action and the three forward actions are recognised, each with its own
                // type. An action that matches nothing adds no row; a null action also falls
                // through, because equals is called on the literal.
                if (model.isCourse()) {
                    for (int index = 0; index < size; index++) {
                        Activity2 item = articleList.get(index);
                        String action = item.getAction();
                        flag = false;
                        // 课程
                        if ("create_lesson".equals(action)) {
                            items.add(new Item(ViewType.LESSON, item));
                            flag = true;
                            // 练习
                        } else if ("create_exercise".equals(action)) {
                            items.add(new Item(ViewType.EXERCISE, item));
                            flag = true;
                            // 公开课的转发
                        } else if ("post_forward".equals(action)) {
                            items.add(new Item(ViewType.COURSE_FORWARD, item));
                            flag = true;
                            // 公开课的回答转发
                        } else if ("answer_forward".equals(action)) {
                            items.add(new Item(ViewType.COURSE_FORWARD, item));
                            flag = true;
                            // 公开课的问题转发
                        } else if ("question_forward".equals(action)) {
                            items.add(new Item(ViewType.COURSE_FORWARD, item));
                            flag = true;
                            // 课程的文章(讲座)
                        } else if ("publish_article".equals(action)) {
                            items.add(new Item(ViewType.COURSE_ARTICLE, item));
                            flag = true;
                        }
                        // The divider test uses the list index, not the last recognised activity.
                        // A divider left at the end by trailing unrecognised actions is removed
                        // after the loop.
                        if (flag && index != size - 1) {
                            items.add(new Item(ViewType.DIVIDER_1));
                        }
                    }
                } else {
                    for (int index = 0; index < size; index++) {
                        Activity2 item = articleList.get(index);
                        String action = item.getAction();
                        flag = false;
                        if ("publish_article".equals(action)) {
                            items.add(new Item(ViewType.ARTICLE, item));
                            flag = true;
                        } else if ("post_forward".equals(action)) {
                            items.add(new Item(ViewType.FORWARDED_POST, item));
                            flag = true;
                        } else if ("answer_forward".equals(action)) {
                            items.add(new Item(ViewType.FORWARDED_ANSWER, item));
                            flag = true;
                        } else if ("question_forward".equals(action)) {
                            items.add(new Item(ViewType.FORWARDED_QUESTION, item));
                            flag = true;
                        }
                        // Example with the actions publish_article, an unknown one, then
                        // post_forward: index 0 adds ARTICLE and a divider, index 1 adds nothing,
                        // and index 2 adds FORWARDED_POST with no divider because it is the last
                        // index.
                        if (flag && index != size - 1) {
                            items.add(new Item(ViewType.DIVIDER_1));
                        }
                    }
                }
                // Example: publish_article followed by an unknown action adds ARTICLE and a
                // divider at index 0 and nothing at index 1, so the list ends in a divider that is
                // dropped here. A divider is only ever added right after a recognised activity
                // row, so at most one trailing divider can exist.
                if (!items.isEmpty() && items.get(items.size() - 1).viewType == ViewType.DIVIDER_1) {
                    items.remove(items.size() - 1);
                }
            }
        }
    }

    /**
     * Rebuilds from the current state and then reports a full data change, so RecyclerView rebinds
     * every visible row instead of getting per-item change events.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal that getItemViewType returned; a value that does not decode
        // falls through to an EmptyViewHolder.
        ViewType currentViewType = ViewType.fromOrdinal(viewType);
        if (currentViewType != null) {
            switch (currentViewType) {
                case ASSISTANT:
                    return new AssistantListViewHolder(ViewInflater.inflate(R.layout.item_column_sample_list_assistant, parent, false));
                case ARTICLE:
                    return new ColumnArticleViewHolder2(ViewInflater.inflate(R.layout.item_columns_detail_article, parent, false), listener);
                case FORWARDED_POST:
                    return new PostViewHolder(ViewInflater.inflate(R.layout.item_columns_detail_article_from_post, parent, false), listener);
                // Forwarded answers and forwarded questions share one layout and differ only in
                // the holder class.
                case FORWARDED_ANSWER:
                    return new AnswerViewHolder2(ViewInflater.inflate(R.layout.item_columns_detail_article_from_question_or_answer, parent, false), listener);
                case FORWARDED_QUESTION:
                    return new QuestionViewHolder2(ViewInflater.inflate(R.layout.item_columns_detail_article_from_question_or_answer, parent, false), listener);
                // Lesson, exercise and course article rows share one layout but use different
                // holders.
                case LESSON:
                    return new LessonViewHolder(ViewInflater.inflate(R.layout.item_column_sample_lesson_and_exercise, parent, false), listener);
                case EXERCISE:
                    return new ExerciseViewHolder(ViewInflater.inflate(R.layout.item_column_sample_lesson_and_exercise, parent, false), listener);
                case COURSE_ARTICLE:
                    return new ArticleDetailViewHolder2(ViewInflater.inflate(R.layout.item_column_sample_lesson_and_exercise, parent, false), listener);
                case COURSE_FORWARD:
                    return new ForwardViewHolder(ViewInflater.inflate(R.layout.item_column_sample_forward, parent, false), listener);
                case DIVIDER_1:
                    return new DividerViewHolder(ViewInflater.inflate(R.layout.item_column_detail_divider_1, parent, false));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The holder's own view type is used here, so each cast below matches the holder class
        // that onCreateViewHolder made for that ordinal.
        ViewType viewType = ViewType.fromOrdinal(holder.getItemViewType());
        if (viewType != null) {
            // Each branch reads only the fields its Item constructor set: activity rows read
            // activity, and the assistants row reads its three assistant fields.
            Item item = items.get(position);
            switch (viewType) {
                case ASSISTANT:
                    ((AssistantListViewHolder) holder).bindAvatars(item.assistants, item.assistantsCount, item.notFemaleUser);
                    break;
                case ARTICLE:
                    ((ColumnArticleViewHolder2) holder).bindArticle(item.activity);
                    break;
                case FORWARDED_POST:
                    ((PostViewHolder) holder).bindPost(item.activity, readState);
                    break;
                case FORWARDED_ANSWER:
                    ((AnswerViewHolder2) holder).bindAnswer(item.activity, readState);
                    break;
                case FORWARDED_QUESTION:
                    ((QuestionViewHolder2) holder).bindQuestion(item.activity, readState);
                    break;
                case LESSON:
                    ((LessonViewHolder) holder).bindLesson(item.activity);
                    break;
                case EXERCISE:
                    ((ExerciseViewHolder) holder).bindExercise(item.activity);
                    break;
                case COURSE_ARTICLE:
                    ((ArticleDetailViewHolder2) holder).bindArticleDetail(item.activity);
                    break;
                case COURSE_FORWARD:
                    ((ForwardViewHolder) holder).bindForward(item.activity);
                    break;
                // Divider rows carry no data, so binding only sets the colour.
                case DIVIDER_1:
                    ((DividerViewHolder) holder).setDividerColor();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Returns the row's enum ordinal; position must be below getItemCount.
     */
    @Override
    public final int getItemViewType(int position) {
        return items.get(position).viewType.ordinal();
    }

}
