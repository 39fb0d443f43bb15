/*
 * Turns the exercise state held by an ExerciseModel into a flat list of typed RecyclerView rows.
 * The rows are a header, the web content, an optional study-status row, an optional liking row, an
 * optional sort row and one row per reply. buildItems copies the model's current values into the
 * items list, and refresh rebuilds that list and tells the view that everything changed, so the
 * model must be updated before refresh is called. Each row's view type is its enum ordinal.
 * createItemViewHolder turns that number back into a holder class, and bindItemViewHolder turns it
 * back into the matching cast and bind call. One GKWebView given at construction is reused as the
 * content row's view.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.ExerciseModel;
import com.veltadex.fanta.feature.column.view.viewholder.ExerciseContentViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ExerciseStudyStatusViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.LessonHeaderViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PostReplyViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PresenterLikingViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ReplySortViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnExerciseAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds in display order. The ordinal is also the RecyclerView view type, so reordering or
     * inserting constants changes the numbers that both create and bind decode.
     */
    private enum ExerciseItemType {

        HEAD,
        CONTENT,
        STUDY_STATUS,
        LIKING,
        SORT,
        REPLY;

        /**
         * Maps a view type back to its constant. Any index below 0 or at or above values().length
         * returns null, which create turns into an EmptyViewHolder and bind turns into a skipped
         * bind.
         */
        public static ExerciseItemType fromIndex(final int index) {
            final ExerciseItemType[] values = ExerciseItemType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }

    }

    /**
     * Data for one row, where only the fields its type needs are set. For example, a REPLY row has
     * lesson and reply set while exercise stays null.
     */
    public static class ExerciseItem {

        private final ExerciseItemType type;
        private CourseLesson exercise;
        private Course lesson;
        private List<Account> attachments;
        private ThreadComment reply;
        private String description;

        public ExerciseItem(final ExerciseItemType type) {
            this.type = type;
        }

        /**
         * The setters return this so buildItems can chain them. Because they are private, rows are
         * only filled inside this adapter.
         */
        private ExerciseItem setLesson(@NonNull final Course lesson) {
            this.lesson = lesson;
            return this;
        }

        private ExerciseItem setExercise(@NonNull final CourseLesson exercise) {
            this.exercise = exercise;
            return this;
        }

        private ExerciseItem setAttachments(@NonNull final List<Account> attachments) {
            this.attachments = attachments;
            return this;
        }

        private ExerciseItem setReply(@NonNull final ThreadComment reply) {
            this.reply = reply;
            return this;
        }

        private ExerciseItem setDescription(@NonNull final String description) {
            this.description = description;
            return this;
        }

        /**
         * Returns the reply's id. Only REPLY rows have reply set, so this only works on those
         * rows.
         */
        public String getReplyContent() {
            return this.reply.getId();
        }

        /**
         * Returns the same value as getReplyContent, so it has the same REPLY-only rule.
         */
        public String getId() {
            return getReplyContent();
        }

    }

    /**
     * Passed to the sort and reply holders when they are created.
     */
    private final int columnId;
    @NonNull
    private final ExerciseModel exerciseModel;
    @NonNull
    private final ReferrerTracker eventListener;
    @NonNull
    private final GKWebView webView;

    @NonNull
    private List<ExerciseItem> items;

    public ColumnExerciseAdapter(
            final int columnId,
            @NonNull final ExerciseModel exerciseModel,
            @NonNull final ReferrerTracker eventListener,
            @NonNull final GKWebView webView) {
        this.columnId = columnId;
        this.exerciseModel = exerciseModel;
        this.eventListener = eventListener;
        this.webView = webView;
        this.items = Collections.emptyList();
        buildItems();
    }

    /**
     * Both the exercise detail and the column detail must be non-null, otherwise the list becomes
     * empty and nothing is shown. Example: a subscribed column with 3 likes, 2 replies counted,
     * and a reply list of two entries where one is null gives HEAD, CONTENT, STUDY_STATUS, LIKING,
     * SORT and one REPLY, which is 6 rows.
     */
    private void buildItems() {
        final List<ExerciseItem> temp = new ArrayList<>();
        final CourseLesson exerciseDetail = exerciseModel.getExerciseDetail();
        final Course course = exerciseModel.getColumnDetail();
        if (exerciseDetail != null && course != null) {
            temp.add(new ExerciseItem(ExerciseItemType.HEAD)
                    .setExercise(exerciseDetail));
            temp.add(new ExerciseItem(ExerciseItemType.CONTENT)
                    .setExercise(exerciseDetail));
            // The study-status row appears only for subscribed columns, and a null flag counts as
            // not subscribed.
            if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                temp.add(new ExerciseItem(ExerciseItemType.STUDY_STATUS)
                        .setExercise(exerciseDetail));
            }
            // The liking row appears when the presenter liked the exercise or the like count is
            // above 0, with a null count read as 0. Its list comes from the model's getLikingList,
            // separate from the count.
            if (BooleanUtils.valueOrFalse(exerciseDetail.getPresenterLiking()) ||
                    IntUtils.valueOrZero(exerciseDetail.getLikingsCount()) > 0) {
                temp.add(new ExerciseItem(ExerciseItemType.LIKING)
                        .setLesson(course)
                        .setExercise(exerciseDetail)
                        .setAttachments(exerciseModel.getLikingList()));
            }
            // The sort row depends on the repliesCount field, not on the loaded reply list, so the
            // two can disagree. For example, a count of 5 with an empty list shows a sort row and
            // no replies.
            if (IntUtils.valueOrZero(exerciseDetail.getRepliesCount()) > 0) {
                temp.add(new ExerciseItem(ExerciseItemType.SORT)
                        .setExercise(exerciseDetail)
                        .setDescription(exerciseModel.getSortType()));
            }
            // Null entries are skipped, and each non-null reply becomes its own row in model
            // order.
            for (final ThreadComment reply : exerciseModel.getReplies()) {
                if (reply != null) {
                    temp.add(new ExerciseItem(ExerciseItemType.REPLY)
                            .setLesson(course)
                            .setReply(reply));
                }
            }
        }
        this.items = temp;
    }

    /**
     * Rebuilds the whole list and issues one notifyDataSetChanged, so no per-item change events
     * are sent.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // position must lie within items. The returned number is what create and bind decode with
        // fromIndex.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        // An unknown view type keeps the EmptyViewHolder created above instead of throwing.
        final ExerciseItemType itemType = ExerciseItemType.fromIndex(viewType);
        if (itemType == null) {
            return holder;
        }
        switch (itemType) {
            case HEAD:
                holder = new LessonHeaderViewHolder(ViewInflater.inflate(
                        R.layout.item_column_lesson_head_layout, parent, false));
                break;
            case CONTENT:
                // The shared web view must be detached from its old parent before it is reused
                if (this.webView.getParent() != null) {
                    ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                }
                // Every CONTENT holder wraps the same webView instance rather than an inflated
                // layout.
                holder = new ExerciseContentViewHolder(this.webView, this.eventListener);
                break;
            case STUDY_STATUS:
                holder = new ExerciseStudyStatusViewHolder(ViewInflater.inflate(
                        R.layout.item_column_exercise_study_status_layout, parent, false),
                        this.eventListener);
                break;
            case LIKING:
                holder = new PresenterLikingViewHolder(ViewInflater.inflate(
                        R.layout.item_column_exercise_liking_layout, parent, false));
                break;
            case SORT:
                holder = new ReplySortViewHolder(ViewInflater.inflate(
                        R.layout.item_column_exercise_sort_layout, parent, false),
                        this.columnId);
                break;
            // The last argument is false here, while ExerciseReplyAdapter builds the same holder
            // class with true.
            case REPLY:
                holder = new PostReplyViewHolder(ViewInflater.inflate(
                        R.layout.item_column_exercise_reply_layout, parent, false),
                        this.columnId, this.eventListener, false);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because createItemViewHolder only returns BaseRecyclerHolder instances.
        bindItemViewHolder((BaseRecyclerHolder) viewHolder, position);
    }

    public void bindItemViewHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        // The type is read from the holder, not from the item. The casts below rely on
        // createItemViewHolder having built that exact holder class for the same type.
        final ExerciseItemType itemType = ExerciseItemType.fromIndex(holder.getItemViewType());
        if (itemType == null) {
            return;
        }
        final ExerciseItem itemData = items.get(position);
        switch (itemType) {
            case HEAD:
                ((LessonHeaderViewHolder) holder).bind(itemData.exercise);
                break;
            case CONTENT:
                ((ExerciseContentViewHolder) holder).bind(itemData.exercise);
                break;
            case STUDY_STATUS:
                ((ExerciseStudyStatusViewHolder) holder).bind(itemData.exercise);
                break;
            case LIKING:
                ((PresenterLikingViewHolder) holder).bind(itemData.lesson, itemData.exercise, itemData.attachments);
                break;
            case SORT:
                ((ReplySortViewHolder) holder).bind(itemData.exercise, itemData.description, this.eventListener);
                break;
            case REPLY:
                ((PostReplyViewHolder) holder).bind(itemData.reply, itemData.lesson);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public ExerciseItem getItem(final int position) {
        if (position < 0 || position >= this.items.size()) return null;
        return this.items.get(position);
    }

    /**
     * Rebinds only the first STUDY_STATUS row, of which buildItems adds at most one. For an
     * unsubscribed column there is no such row, so nothing is notified.
     */
    public void notifyStudyStatusChanged() {
        for (int i = 0, size = this.items.size(); i < size; ++i) {
            final ExerciseItem item = this.items.get(i);
            if (item.type == ExerciseItemType.STUDY_STATUS) {
                notifyItemChanged(i);
                break;
            }
        }
    }


    // Names the exercise page uses.

    public ExerciseItem getExerciseItem(final int position) {
        // Uses getItem, so the same null result applies when the position is out of range.
        return getItem(position);
    }

    public void updateAll() {
        // Rebuilds the full list from the model, the same as refresh.
        refresh();
    }

    /**
     * The exercise's done state changed, so the study status row is rebound.
     */
    public void updateExercise() {
        // Only rebinds the existing row without rebuilding. A change that should add or remove the
        // row, such as a subscription change, needs updateAll instead.
        notifyStudyStatusChanged();
    }
}
