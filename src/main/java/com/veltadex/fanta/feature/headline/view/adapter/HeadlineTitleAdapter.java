/*
 * Builds a feed of headline rows interleaved with date header rows from a paged source, and marks
 * the headline whose voice the global player is currently playing. rebuild reads the source and
 * the player state once, walks the headlines in source order, and inserts a header only when a
 * headline's formatted date differs from the last header added. View types are TitleViewType
 * ordinals, decoded in createHolder and bindHolder. refresh repeats rebuild and redraws, so both
 * new data and playback changes appear only after it is called.
 */
package com.veltadex.fanta.feature.headline.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.content.model.HeadlineItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlineDateViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlineTitleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 头条列表
 */
public final class HeadlineTitleAdapter extends RecyclerView.Adapter {

    /**
     * Read on every rebuild; rows keep references to its HeadlineItem objects.
     */
    @NonNull
    private final DataList<HeadlineItem> source;
    @NonNull
    private final ReferrerTracker actionHandler;
    /**
     * Replaced as a whole on each rebuild instead of being edited, and starts as the immutable
     * empty list.
     */
    @NonNull
    private List<TitleItem> items;

    public HeadlineTitleAdapter(@NonNull DataList<HeadlineItem> source,
                                @NonNull ReferrerTracker actionHandler) {
        this.source = source;
        this.actionHandler = actionHandler;
        this.items = Collections.emptyList();
        rebuild();
    }

    /**
     * 根据{@link HeadlineItem}的数据来进行构造列表
     */
    private void rebuild() {
        List<HeadlineItem> headlines = source.getItems();
        // The player is asked once per rebuild, so the highlight reflects playback at the last
        // refresh only.
        MediaItem currentItem = PlayerController.getInstance().getCurrentItem();
        String playingHeadlineId = null;
        // Only a playing item whose source type is the string "headline" counts; a paused item, or
        // one from another source, leaves playingHeadlineId null and highlights nothing.
        if (currentItem != null && currentItem.getSourceType().equals("headline")
                && PlaybackStateChecker.isPlayingVoice()) {
            playingHeadlineId = currentItem.getSourceId();
        }
        final List<TitleItem> items;
        if (!ListUtils.isEmpty(headlines)) {
            items = new ArrayList<>();
            // Holds the most recent header date, so a header is added only when the date differs
            // from that one.
            String prevDate = null;
            // Headlines are taken in source order, so out-of-order dates such as A, A, B, A yield
            // headers A, B, A. A headline whose date formats to null gets no header and stays
            // under the previous one.
            for (HeadlineItem headline : headlines) {
                // Null entries produce no row.
                if (headline == null) {
                    continue;
                }
                // 解析并格式化日期
                final String currentDate = TimeUtil.formatMonthDay(TimeUtil.parseTimestamp(
                        headline.getDatePublished()));
                // 日期发生变化时才添加日期项, 不与上一个相同
                if (currentDate != null && !currentDate.equals(prevDate)) {
                    prevDate = currentDate;
                    items.add(new TitleItem(currentDate));
                }
                // 添加头条项
                boolean selected = headline.getHeadlineId() != null && headline.getHeadlineId().equals(playingHeadlineId);
                // A null id never matches, and when nothing is playing the comparison against null
                // is false, so the row is not highlighted.
                items.add(new TitleItem(headline).setHighlighted(selected));
            }
        } else {
            // Empty or missing headlines give an immutable empty list, so getItemCount returns 0.
            items = Collections.emptyList();
        }
        this.items = items;
    }

    public void refresh() {
        rebuild();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup container,
                                           int viewType) {
        BaseRecyclerHolder holder = new EmptyViewHolder(container);
        TitleViewType viewTypeEnum = TitleViewType.of(viewType);
        // Unknown view types keep the EmptyViewHolder.
        if (viewTypeEnum == null) {
            return holder;
        }
        View itemView;
        switch (viewTypeEnum) {
            case HEADLINE_DATE_PUBLISHED: {
                itemView = ViewInflater.inflate(R.layout.item_headline_date_published, container, false);
                holder = new HeadlineDateViewHolder(itemView);
            }
            break;
            case HEADLINE_TITLE: {
                itemView = ViewInflater.inflate(R.layout.item_headline_title, container, false);
                holder = new HeadlineTitleViewHolder(itemView, actionHandler);
            }
            break;
            default:
        }
        return holder;
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder,
                           int position) {
        TitleViewType viewType = TitleViewType.of(holder.getItemViewType());
        if (viewType == null) {
            return;
        }
        // Date rows have a null title and title rows a null date; the type switch reads only the
        // field that row sets.
        TitleItem data = items.get(position);
        switch (viewType) {
            case HEADLINE_DATE_PUBLISHED:
                ((HeadlineDateViewHolder) holder).bindDate(data.date);
                break;
            case HEADLINE_TITLE:
                ((HeadlineTitleViewHolder) holder).bind(data.title, data.highlighted);
                break;
            default:
        }
    }

    /**
     * 视图类型枚举
     */
    private enum TitleViewType {
        HEADLINE_DATE_PUBLISHED, // 日期
        HEADLINE_TITLE; // 标题

        /**
         * Returns null for any ordinal outside the declared constants, which both holder methods
         * treat as "do nothing".
         */
        public static TitleViewType of(int ordinal) {
            TitleViewType[] values = TitleViewType.values();
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }
    }

    /**
     * 列表项: 日期项 / 标题项
     */
    private static final class TitleItem {
        @NonNull
        private final TitleViewType type;
        // 日期
        private String date;
        // 标题
        private HeadlineItem title;
        // 是否高亮
        private boolean highlighted;

        /**
         * Header row; only the date field is set.
         */
        TitleItem(@NonNull String date) {
            type = TitleViewType.HEADLINE_DATE_PUBLISHED;
            this.date = date;
        }

        /**
         * Headline row; highlighted stays false until setHighlighted is called.
         */
        TitleItem(@NonNull HeadlineItem title) {
            type = TitleViewType.HEADLINE_TITLE;
            this.title = title;
        }

        TitleItem setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }
    }
}
