/*
 * Builds a lesson page from a CourseModel as typed RecyclerView rows. The rows are a header, an
 * optional voice row, the web content, an optional study-state row and, unless voice locking
 * applies, an optional liking row and one row per reply. buildItems copies the model into items,
 * refresh rebuilds the list and notifies, and each row's enum ordinal is its view type. The
 * GKWebView given at construction hosts the content row. showVoice is passed to the voice row's
 * bind and, through isVoiceLocked, decides whether likes and replies appear.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.TopicComment;
import com.veltadex.api.network.model.Voice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.state.CourseModel;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonReplyViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonVoiceViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonWebViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.LessonAccountViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.LikingNameViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.StudyStatusViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LessonAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds in display order. Their ordinals are the view types decoded in create and bind, so
     * the constant order matters.
     */
    private enum LessonItemType {

        HEAD_LAYOUT,
        VOICE_LAYOUT,
        CONTENT_LAYOUT,
        STUDY_STATE_LAYOUT,
        LIKING_LAYOUT,
        REPLY_LAYOUT;

        /**
         * Returns null for any index outside the constant range, and callers then use an empty
         * holder or skip binding.
         */
        public static LessonItemType fromIndex(final int index) {
            final LessonItemType[] values = LessonItemType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }

    }

    /**
     * Data for one row, where each type sets only the fields its bind call reads.
     */
    public static final class LessonItem {

        private final LessonItemType type;
        private Course lesson;
        private ColumnArticle lessonDetail;
        private TopicComment reply;
        private List<Account> attachments;
        private List<Voice> voices;

        LessonItem(final LessonItemType type) {
            this.type = type;
        }

        public LessonItem setLesson(@NonNull final Course lesson) {
            this.lesson = lesson;
            return this;
        }

        private LessonItem setLessonDetail(@NonNull final ColumnArticle lessonDetail) {
            this.lessonDetail = lessonDetail;
            return this;
        }

        private LessonItem setReply(@NonNull final TopicComment reply) {
            this.reply = reply;
            return this;
        }

        private LessonItem setAttachments(@NonNull final List<Account> attachments) {
            this.attachments = attachments;
            return this;
        }

        private LessonItem setVoices(@NonNull final List<Voice> voices) {
            this.voices = voices;
            return this;
        }

        /**
         * Non-null only on REPLY_LAYOUT rows, because only those rows get setReply.
         */
        public TopicComment getReply() {
            return reply;
        }

    }

    private final int columnId;
    @NonNull
    private final CourseModel lessonModel;
    @NonNull
    private final ReferrerTracker eventListener;
    /**
     * The single web view reused by every content holder. buildItems adds at most one
     * CONTENT_LAYOUT row.
     */
    @NonNull
    private final GKWebView webView;
    /**
     * Sent to the voice row's bind and read by isVoiceLocked.
     */
    private final boolean showVoice;

    @NonNull
    private List<LessonItem> items;

    public LessonAdapter(final int columnId,
            @NonNull final CourseModel lessonModel,
            @NonNull final ReferrerTracker eventListener,
            @NonNull final GKWebView webView,
            final boolean showVoice) {
        this.columnId = columnId;
        this.lessonModel = lessonModel;
        this.eventListener = eventListener;
        this.webView = webView;
        this.showVoice = showVoice;
        this.items = Collections.emptyList();
        buildItems();
    }

    /**
     * Nothing is shown unless both the column detail and the lesson detail are non-null. Example:
     * with showVoice true, a column that SafeAccessors says is not enabled, a subscription and an
     * image URL, the rows are HEAD, VOICE, CONTENT and STUDY_STATE. That is 4 rows, with likes and
     * replies left out.
     */
    private void buildItems() {
        final List<LessonItem> temp = new ArrayList<>();
        final Course course = this.lessonModel.getColumnDetail();
        final ColumnArticle lessonDetail = this.lessonModel.getLessonDetail();
        if (course != null && lessonDetail != null) {
            temp.add(new LessonItem(LessonItemType.HEAD_LAYOUT)
                    .setLessonDetail(lessonDetail));
            // The voice row depends on SafeAccessors.hasImageUrl for the lesson detail, not on
            // whether the voice list is empty.
            if (SafeAccessors.hasImageUrl(lessonDetail)) {
                temp.add(new LessonItem(LessonItemType.VOICE_LAYOUT)
                        .setLesson(course)
                        .setLessonDetail(lessonDetail)
                        .setVoices(this.lessonModel.getTargetVoiceList()));
            }
            temp.add(new LessonItem(LessonItemType.CONTENT_LAYOUT)
                    .setLessonDetail(lessonDetail));
            // A null subscription flag counts as not subscribed, so no study-state row is added.
            if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                temp.add(new LessonItem(LessonItemType.STUDY_STATE_LAYOUT)
                        .setLessonDetail(lessonDetail));
            }
            // When locked, the liking and reply rows are left out, while the header, voice,
            // content and study rows stay.
            if (!isVoiceLocked()) {
                // The liking row depends on a non-empty liking list, not on a count field.
                if (!ListUtils.isEmpty(this.lessonModel.getLikingList())) {
                    temp.add(new LessonItem(LessonItemType.LIKING_LAYOUT)
                            .setLessonDetail(lessonDetail)
                            .setAttachments(this.lessonModel.getLikingList()));
                }
                if (!ListUtils.isEmpty(this.lessonModel.getReplies())) {
                    for (final TopicComment reply : this.lessonModel.getReplies()) {
                        // Null replies are skipped. Each other reply becomes a row that also
                        // carries the lesson detail, whose id its bind call reads.
                        if (reply == null) continue;
                        temp.add(new LessonItem(LessonItemType.REPLY_LAYOUT)
                                .setLesson(course)
                                .setLessonDetail(lessonDetail)
                                .setReply(reply));
                    }
                }
            }
        }
        this.items = temp;
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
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
        final LessonItemType itemType = LessonItemType.fromIndex(viewType);
        if (itemType == null) {
            return holder;
        }
        switch (itemType) {
            case HEAD_LAYOUT:
                holder = new LessonAccountViewHolder(ViewInflater.inflate(
                        R.layout.item_column_lesson_head_layout, parent, false));
                break;
            case VOICE_LAYOUT:
                holder = new ColumnLessonVoiceViewHolder(ViewInflater.inflate(
                        R.layout.item_column_lesson_voice_layout, parent, false), this.columnId);
                break;
            case CONTENT_LAYOUT:
                // The shared web view must be detached from its old parent before it is reused
                if (this.webView.getParent() != null) {
                    ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                }
                holder = new ColumnLessonWebViewHolder(this.webView, this.eventListener);
                break;
            case STUDY_STATE_LAYOUT:
                holder = new StudyStatusViewHolder(ViewInflater.inflate(
                        R.layout.item_column_lesson_study_status_layout, parent, false));
                break;
            case LIKING_LAYOUT:
                holder = new LikingNameViewHolder(ViewInflater.inflate(
                        R.layout.item_column_lesson_liking_layout, parent, false));
                break;
            case REPLY_LAYOUT:
                holder = new ColumnLessonReplyViewHolder(ViewInflater.inflate(
                        R.layout.item_relative_layout_column_reply, parent, false),
                        this.columnId, this.eventListener, false);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        // The type comes from the holder, and each cast below relies on createItemViewHolder
        // having made that class for the same type.
        final LessonItemType itemType = LessonItemType.fromIndex(holder.getItemViewType());
        if (itemType == null) {
            return;
        }
        final LessonItem itemData = this.items.get(position);
        switch (itemType) {
            case HEAD_LAYOUT:
                ((LessonAccountViewHolder) holder).bind(itemData.lessonDetail);
                break;
            case VOICE_LAYOUT:
                ((ColumnLessonVoiceViewHolder) holder).bindLesson(
                        itemData.lesson,
                        itemData.lessonDetail,
                        false,
                        itemData.voices,
                        this.showVoice);
                break;
            case CONTENT_LAYOUT:
                ((ColumnLessonWebViewHolder) holder).bindLesson(itemData.lessonDetail);
                break;
            case STUDY_STATE_LAYOUT:
                ((StudyStatusViewHolder) holder).bind(itemData.lessonDetail, this.eventListener);
                break;
            case LIKING_LAYOUT:
                ((LikingNameViewHolder) holder).bind(itemData.lessonDetail, itemData.attachments);
                break;
            case REPLY_LAYOUT:
                ((ColumnLessonReplyViewHolder) holder).bind(
                        itemData.reply,
                        itemData.lessonDetail.getId(),
                        itemData.lesson,
                        true);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public LessonItem getItem(final int position) {
        if (position < 0 || position >= this.items.size()) return null;
        return this.items.get(position);
    }

    /**
     * Rebinds only the first study-state row, of which buildItems adds at most one. If no row
     * exists, nothing is notified.
     */
    public void notifyStudyStateChanged() {
        for (int i = 0; i < this.items.size(); ++i) {
            final LessonItem item = this.items.get(i);
            if (item.type == LessonItemType.STUDY_STATE_LAYOUT) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Locked only when showVoice is true and SafeAccessors does not report the current column
     * detail as enabled. With showVoice false it is never locked. buildItems calls this during
     * each rebuild, so it uses the model's value at that time.
     */
    private boolean isVoiceLocked() {
        return this.showVoice && !SafeAccessors.isEnabledSafely(this.lessonModel.getColumnDetail());
    }


    /**
     * Only rebinds the existing row. If the row should appear or disappear, refresh is needed
     * instead.
     */
    public void refreshStudyStatus() {
        notifyStudyStateChanged();
    }
}
