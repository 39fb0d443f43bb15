/*
 * Turns one column page's state into a fixed-order list of rows for a RecyclerView: an optional
 * prompt, the article head, an optional voice player, the article body, and optionally a liking
 * section followed by one row per reply. buildItems reads ColumnPageState and stores what each row
 * needs in a DetailItem. The row's LayoutType ordinal is the view type, which
 * createDetailViewHolder maps back to a holder class and bindDetailViewHolder uses to push the
 * stored data in. Changes to the state reach the screen only after refresh. The article body is
 * not inflated; it is the single GKWebView passed in, moved into whichever holder is created for
 * it.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Voice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.state.ColumnPageState;
import com.veltadex.fanta.feature.column.view.viewholder.ArticleViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnArticleShareViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder3;
import com.veltadex.fanta.feature.column.view.viewholder.LikeReplyViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PromptViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnDetailAdapter extends RecyclerView.Adapter {

    /**
     * Passed unchanged to the voice, liking and reply holders when they are created.
     */
    private final int columnId;
    /**
     * One shared web view instance; every CONTENT_LAYOUT holder wraps this same object rather than
     * a newly inflated view.
     */
    @NonNull
    private final GKWebView contentWebView;
    /**
     * Source of all row data; read in buildItems and when the prompt holder is created, so later
     * changes appear only after refresh.
     */
    @NonNull
    private final ColumnPageState columnModel;
    @NonNull
    private final ReferrerTracker eventListener;

    /**
     * Replaced as a whole by buildItems and never mutated in place.
     */
    @NonNull
    private List<DetailItem> items;
    /**
     * Used twice: it can hide the liking section through isLikingHidden, and it is forwarded to
     * the voice holder at bind time.
     */
    private final boolean voiceEnabled;

    /**
     * Declaration order matters because each constant's ordinal is the RecyclerView view type;
     * ordinal and fromIndex must stay the only way types are encoded and decoded.
     */
    private enum LayoutType {

        PROMPT_LAYOUT, HEAD_LAYOUT, VOICE_LAYOUT, CONTENT_LAYOUT, LIKING_LAYOUT, REPLY_LAYOUT;

        /**
         * Inverse of ordinal; returns null for an index outside 0..5, so callers fall back instead
         * of throwing.
         */
        public static LayoutType fromIndex(int index) {
            LayoutType[] values = values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }
    }

    public ColumnDetailAdapter(int columnId, @NonNull ColumnPageState columnModel,
                               @NonNull ReferrerTracker eventListener,
                               @NonNull GKWebView contentWebView,
                               boolean voiceEnabled) {
        this.columnId = columnId;
        this.columnModel = columnModel;
        this.eventListener = eventListener;
        this.contentWebView = contentWebView;
        this.voiceEnabled = voiceEnabled;
        // Assigned before buildItems so items is never null, even though buildItems replaces it
        // right away.
        items = Collections.emptyList();
        buildItems();
    }

    /**
     * Builds into a fresh list and swaps it in at the end, so the adapter never exposes a
     * half-built list. Example: with column and article present, the prompt allowed, an image URL,
     * liking visible and two non-null replies, the result is seven rows with view types
     * 0,1,2,3,4,5,5; with liking hidden there are at most four rows.
     */
    private void buildItems() {
        List<DetailItem> newItems = new ArrayList<>();
        final Course column = columnModel.getColumnDetail();
        final ArticleDetail article = columnModel.getArticleDetail();
        // without both the column and the article detail the list stays empty
        if (null != column && null != article) {
            if (PromptHandHelper.shouldShowArticle(columnModel.getColumnDetail())) {
                newItems.add(new DetailItem(LayoutType.PROMPT_LAYOUT).setColumn(column)
                        .setArticle(article));
            }
            newItems.add(new DetailItem(LayoutType.HEAD_LAYOUT).setArticle(article));
            // 自动判断是否支持语音
            {
                // The voice row depends only on SafeAccessors.hasImageUrl for the article, and it
                // snapshots the target voice list and the auto-play flag at build time.
                if (SafeAccessors.hasImageUrl(article)) {
                    newItems.add(new DetailItem(LayoutType.VOICE_LAYOUT)
                            .setColumn(column).setArticle(article)
                            .setVoiceList(columnModel.getTargetVoiceList())
                            .setAutoPlay(columnModel.isAutoPlay()));
                }
            }
            newItems.add(new DetailItem(LayoutType.CONTENT_LAYOUT).setArticle(article));
            // Replies are nested under this check, so hiding the liking section also drops every
            // reply row even when replies exist.
            if (!isLikingHidden()) {
                newItems.add(new DetailItem(LayoutType.LIKING_LAYOUT)
                        .setArticle(article).setColumn(column)
                        .setLikes(columnModel.getLikingList()));
                if (!ListUtils.isEmpty(columnModel.getReplies())) {
                    for (ArticleComment reply : columnModel.getReplies()) {
                        // Null entries in the reply list are skipped rather than turned into empty
                        // rows.
                        if (null != reply) {
                            newItems.add(new DetailItem(LayoutType.REPLY_LAYOUT)
                                    .setColumn(column).setReply(reply));
                        }
                    }
                }
            }
        }
        items = newItems;
    }

    /**
     * Needed after any change to columnModel; it rebuilds every row and calls notifyDataSetChanged
     * because no per-item diff is computed.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Bounds-checked lookup that returns null outside 0..size-1, unlike getItemViewType and
     * binding, which index the list directly.
     */
    public DetailItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes a valid position; the ordinal returned here is what createDetailViewHolder later
        // receives as viewType.
        return items.get(position).layoutType.ordinal();
    }

    @NonNull
    public BaseRecyclerHolder createDetailViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Default holder for a view type that cannot be decoded, so an unknown type yields an
        // empty row instead of an exception.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        LayoutType layoutType = LayoutType.fromIndex(viewType);
        if (layoutType != null) {
            switch (layoutType) {
                case PROMPT_LAYOUT:
                    holder = new PromptViewHolder(ViewInflater.inflate(
                            R.layout.item_column_article_prompt_layout, parent, false),
                            columnModel.getColumnDetail());
                    break;
                case HEAD_LAYOUT:
                    holder = new ArticleViewHolder(ViewInflater.inflate(
                            R.layout.item_column_article_head_layout, parent, false));
                    break;
                case VOICE_LAYOUT:
                    holder = new ColumnLessonViewHolder(ViewInflater.inflate(
                            R.layout.item_column_lesson_voice_layout, parent, false), columnId);
                    break;
                case CONTENT_LAYOUT:
                    // A view can have only one parent, so the shared web view is detached from
                    // whatever last held it before being wrapped again; otherwise RecyclerView
                    // attaching it as the new holder's item view would throw.
                    if (contentWebView.getParent() != null) {
                        ViewGroup group = (ViewGroup) contentWebView.getParent();
                        group.removeView(contentWebView);
                    }
                    holder = new ColumnArticleShareViewHolder(contentWebView, eventListener);
                    break;
                case LIKING_LAYOUT:
                    holder = new LikeReplyViewHolder(ViewInflater.inflate(
                            R.layout.item_column_article_liking_layout, parent, false),
                            columnId, eventListener);
                    break;
                case REPLY_LAYOUT:
                    holder = new ColumnPostViewHolder3(ViewInflater.inflate(
                            R.layout.item_relative_layout_column_reply, parent, false),
                            columnId, eventListener, false);
                    break;
            }
        }
        return holder;
    }

    public void bindDetailViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is taken from the holder rather than the item, so each cast below matches the
        // class created for that type; the item at position supplies only the data.
        LayoutType layoutType = LayoutType.fromIndex(holder.getItemViewType());
        if (layoutType != null) {
            DetailItem detailItem = items.get(position);
            switch (layoutType) {
                case PROMPT_LAYOUT:
                    ((PromptViewHolder) holder).bind(detailItem.article, detailItem.column);
                    break;
                case HEAD_LAYOUT:
                    ((ArticleViewHolder) holder).bind(detailItem.article);
                    break;
                case VOICE_LAYOUT:
                    ((ColumnLessonViewHolder) holder).bind(detailItem.column, detailItem.article,
                            detailItem.autoPlay, detailItem.voiceList, voiceEnabled);
                    break;
                case CONTENT_LAYOUT:
                    ((ColumnArticleShareViewHolder) holder).bindArticle(detailItem.article);
                    break;
                case LIKING_LAYOUT:
                    ((LikeReplyViewHolder) holder).bind(detailItem.article, detailItem.column, detailItem.likes);
                    break;
                case REPLY_LAYOUT:
                    ((ColumnPostViewHolder3) holder).bind(detailItem.column, detailItem.reply, true);
                    break;
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDetailViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDetailViewHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * True only when voice is enabled and isEnabledSafely does not report the column as enabled;
     * with voiceEnabled false the liking section always shows. Example: voiceEnabled true and
     * isEnabledSafely false gives true, so no liking or reply rows are built.
     */
    private boolean isLikingHidden() {
        return voiceEnabled && !SafeAccessors.isEnabledSafely(columnModel.getColumnDetail());
    }

    /**
     * Per-row snapshot of the data a holder needs; only the fields used by its layoutType are set,
     * and the rest stay null or false.
     */
    public static final class DetailItem {

        @NonNull
        private final LayoutType layoutType;
        private Course column;
        private ArticleDetail article;
        private List<Voice> voiceList;
        private boolean autoPlay;
        private List<Account> likes;
        private ArticleComment reply;

        public DetailItem(@NonNull LayoutType layoutType) {
            this.layoutType = layoutType;
        }

        /**
         * Setters return this so buildItems can chain them; because they are private, only the
         * enclosing adapter fills items.
         */
        private DetailItem setColumn(@NonNull Course column) {
            this.column = column;
            return this;
        }

        private DetailItem setArticle(@NonNull ArticleDetail article) {
            this.article = article;
            return this;
        }

        private DetailItem setVoiceList(@NonNull List<Voice> voiceList) {
            this.voiceList = voiceList;
            return this;
        }

        private DetailItem setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        private DetailItem setLikes(@NonNull List<Account> likes) {
            this.likes = likes;
            return this;
        }

        private DetailItem setReply(@NonNull ArticleComment reply) {
            this.reply = reply;
            return this;
        }

        public ArticleComment getReply() {
            return reply;
        }

        /**
         * Alias for getReply; both return null for rows other than REPLY_LAYOUT.
         */
        public ArticleComment getComment() {
            return getReply();
        }
    }

}
