/*
 * Shows a single exercise reply as a one-row RecyclerView list. buildItems reads the column detail
 * and the reply from ExerciseReplyModel and makes one row when both exist and none otherwise.
 * refresh repeats that and tells the view everything changed. The row's view type is the ordinal
 * of the only enum constant, which create and bind both decode again.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.ExerciseReplyModel;
import com.veltadex.fanta.feature.column.view.viewholder.PostReplyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExerciseReplyAdapter extends RecyclerView.Adapter {

    /**
     * It has a single constant, so 0 is the only valid view type.
     */
    private enum ExerciseReplyItemType {

        EXERCISE_REPLY;

        /**
         * Returns null for any view type other than 0, and callers then fall back to an
         * EmptyViewHolder or skip binding.
         */
        private static ExerciseReplyItemType fromIndex(final int index) {
            final ExerciseReplyItemType[] values = ExerciseReplyItemType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }

    }

    /**
     * Data for the single row: the column detail stored as lesson, and the reply. buildItems
     * always sets both.
     */
    public static final class ExerciseReplyItem {

        private final ExerciseReplyItemType type;
        private Course lesson;
        private ThreadComment reply;

        public ExerciseReplyItem() {
            this.type = ExerciseReplyItemType.EXERCISE_REPLY;
        }

        public ExerciseReplyItem setLesson(@NonNull final Course lesson) {
            this.lesson = lesson;
            return this;
        }

        public ExerciseReplyItem setReply(@NonNull final ThreadComment reply) {
            this.reply = reply;
            return this;
        }

    }

    /**
     * Passed to the reply holder when it is created.
     */
    private final int columnId;
    @NonNull
    private final ExerciseReplyModel replyModel;
    @NonNull
    private final ReferrerTracker eventListener;
    @NonNull
    private List<ExerciseReplyItem> items;

    public ExerciseReplyAdapter(
            final int columnId,
            @NonNull final ExerciseReplyModel replyModel,
            @NonNull final ReferrerTracker eventListener) {
        this.columnId = columnId;
        this.replyModel = replyModel;
        this.eventListener = eventListener;
        this.items = Collections.emptyList();
        buildItems();
    }

    /**
     * Example: if the column detail is present but the reply is null, the list is empty and
     * getItemCount returns 0. With both present it returns 1.
     */
    private void buildItems() {
        final List<ExerciseReplyItem> temp = new ArrayList<>();
        final Course column = this.replyModel.getColumnDetail();
        final ThreadComment reply = this.replyModel.getExerciseReply();
        if (column != null && reply != null) {
            temp.add(new ExerciseReplyItem().setLesson(column).setReply(reply));
        }
        this.items = temp;
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // position must be within items, so with an empty list the view never asks for a type.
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
        final ExerciseReplyItemType type = ExerciseReplyItemType.fromIndex(viewType);
        if (type == null) {
            return holder;
        }
        switch (type) {
            case EXERCISE_REPLY:
                holder = new PostReplyViewHolder(ViewInflater.inflate(
                        R.layout.item_column_exercise_reply_layout, parent, false),
                        this.columnId, this.eventListener, true);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        // The type comes from the holder, and the cast below relies on createItemViewHolder having
        // made a PostReplyViewHolder for it.
        final ExerciseReplyItemType type = ExerciseReplyItemType.fromIndex(holder.getItemViewType());
        if (type == null) {
            return;
        }
        final ExerciseReplyItem item = this.items.get(position);
        switch (type) {
            case EXERCISE_REPLY:
                ((PostReplyViewHolder) holder).bind(item.reply, item.lesson);
                break;
        }
    }

}
