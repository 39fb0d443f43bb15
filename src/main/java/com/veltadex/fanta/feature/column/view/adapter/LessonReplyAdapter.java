/*
 * Shows one lesson reply as a single-row RecyclerView list taken from a LessonReplyModel.
 * buildItems makes one row carrying the column detail, the reply and the model's lesson id when
 * the column and the reply are both present, and an empty list otherwise. refresh rebuilds the
 * list and tells the view everything changed. The view type is the ordinal of the only enum
 * constant, which create and bind both decode.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.TopicComment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.LessonReplyModel;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonReplyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LessonReplyAdapter extends RecyclerView.Adapter {

    private enum LessonReplyItemType {

        LESSON_REPLY;

        /**
         * Returns null for any index other than 0, the ordinal of the only constant.
         */
        public static LessonReplyItemType fromIndex(final int index) {
            final LessonReplyItemType[] values = LessonReplyItemType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }

    }

    /**
     * text holds the lesson id from the model and becomes the second argument of the reply
     * holder's bind call.
     */
    public static final class LessonReplyItem {

        private final LessonReplyItemType type;
        private Course lesson;
        private String text;
        private TopicComment reply;

        public LessonReplyItem() {
            this.type = LessonReplyItemType.LESSON_REPLY;
        }

        public LessonReplyItem setLesson(@NonNull final Course lesson) {
            this.lesson = lesson;
            return this;
        }

        public LessonReplyItem setText(@NonNull final String text) {
            this.text = text;
            return this;
        }

        public LessonReplyItem setReply(@NonNull final TopicComment reply) {
            this.reply = reply;
            return this;
        }

    }

    /**
     * Passed to the reply holder when it is created.
     */
    private final int columnId;
    @NonNull
    private final LessonReplyModel model;
    @NonNull
    private final ReferrerTracker eventListener;
    @NonNull
    private List<LessonReplyItem> items;

    public LessonReplyAdapter(
            final int columnId,
            @NonNull final LessonReplyModel model,
            @NonNull final ReferrerTracker eventListener) {
        this.columnId = columnId;
        this.model = model;
        this.eventListener = eventListener;
        this.items = Collections.emptyList();
        buildItems();
    }

    /**
     * Both branches assign items, so each call replaces the list. Example: if the reply is null,
     * items is empty and getItemCount returns 0. With both values present it returns 1.
     */
    private void buildItems() {
        final List<LessonReplyItem> temp = new ArrayList<>();
        final Course column = this.model.getColumnDetail();
        final TopicComment reply = this.model.getCourseReply();
        if (column != null && reply != null) {
            // getLessonId is stored as the row's text, alongside the column detail and the reply.
            temp.add(new LessonReplyItem().setLesson(column).setReply(reply).setText(this.model.getLessonId()));
            this.items = temp;
        } else {
            this.items = Collections.emptyList();
        }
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
        final LessonReplyItemType type = LessonReplyItemType.fromIndex(viewType);
        if (type == null) {
            return holder;
        }
        switch (type) {
            case LESSON_REPLY:
                holder = new ColumnLessonReplyViewHolder(ViewInflater.inflate(
                        R.layout.item_relative_layout_column_reply, parent, false),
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
        // made a ColumnLessonReplyViewHolder for it.
        final LessonReplyItemType type = LessonReplyItemType.fromIndex(holder.getItemViewType());
        if (type == null) {
            return;
        }
        switch (type) {
            case LESSON_REPLY:
                ((ColumnLessonReplyViewHolder) holder).bind(
                        this.items.get(position).reply,
                        this.items.get(position).text,
                        this.items.get(position).lesson,
                        false);
                break;
        }
    }

}
