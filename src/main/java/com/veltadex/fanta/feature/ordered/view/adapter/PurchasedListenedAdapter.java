/*
 * Lists purchased questions as rows, using a text layout when a question's answer has text and a
 * voice layout otherwise. rebuildItems reads the store's questions into a fresh row list, and
 * getItemViewType exposes each row's enum ordinal. The create and bind methods decode that ordinal
 * to choose and fill the matching holder. When a voice holder leaves the window, its voice is
 * released.
 */
package com.veltadex.fanta.feature.ordered.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.ordered.module.helper.OrderedItemStore;
import com.veltadex.fanta.feature.ordered.view.viewholder.PurchasedListenedViewHolder;
import com.veltadex.fanta.feature.ordered.view.viewholder.PurchasedListenedVoiceContentViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已买音频的Adapter
 */

public final class PurchasedListenedAdapter extends RecyclerView.Adapter {

    /**
     * 列表数据的数据提供者
     */
    @NonNull
    private final OrderedItemStore helper;

    /**
     * Given to voice holders at creation and to text holders at bind time.
     */
    @NonNull
    private final ReferrerTracker imageLoader;

    /**
     * Replaced as a whole on each rebuild rather than edited in place.
     */
    @NonNull
    private List<PurchasedListenedItem> items;

    /**
     * Handed to both holder kinds at creation.
     */
    private final int viewMode;

    public PurchasedListenedAdapter(@NonNull final OrderedItemStore helper, final int viewMode, @NonNull final ReferrerTracker imageLoader) {
        this.helper = helper;
        this.viewMode = viewMode;
        this.imageLoader = imageLoader;
        // Starts as an empty list so getItemCount has a list before rebuildItems replaces it.
        this.items = Collections.emptyList();
        rebuildItems();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Delegates to detachViewHolder, which also makes the superclass call.
        detachViewHolder((BaseRecyclerHolder) holder);
    }

    /**
     * 刷新列表内容
     */
    private void rebuildItems() {
        // Built in a local list and assigned at the end, so the field switches to the new rows in
        // one step.
        List<PurchasedListenedItem> items = new ArrayList<>();

        List<QuestionInfo> qs = helper.getItems();
        if (!ListUtils.isEmpty(qs)) {
            // Counts only non-null questions, so each row's position matches its adapter position.
            // For example, [text, null, voice] gives a text row at 0 and a voice row at 1.
            int e = 0;
            for (QuestionInfo q : qs) {
                if (q != null) {
                    // A question whose answer text is null or empty is treated as a voice
                    // question.
                    if (!TextUtils.isEmpty(extractText(q))) {
                        // 文字问题
                        items.add(new PurchasedListenedItem(PurchasedListenedItemType.ITEM_TEXT_CONTENT)
                                .withContent(q).withPosition(e++));
                    } else {
                        // 语音问题
                        items.add(new PurchasedListenedItem(PurchasedListenedItemType.ITEM_VOICE_CONTENT)
                                .withContent(q).withPosition(e++));
                    }
                }
            }
        }

        this.items = items;
    }

    /**
     * Rebuilds from the store's current items and redraws the whole list.
     */
    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * 提取文本内容
     */
    private String extractText(QuestionInfo info) {
        // Any exception while reading the answer text, such as one from a missing answer, gives
        // null, which rebuildItems treats as a voice question.
        try {
            return info.getAnswer().getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType.ordinal();
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Starts as an EmptyViewHolder and stays one when viewType maps to no type.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        PurchasedListenedItemType itemType = PurchasedListenedItemType.fromIndex(viewType);
        if (itemType != null) {
            switch (itemType) {
                case ITEM_TEXT_CONTENT:
                    holder = new PurchasedListenedViewHolder(ViewInflater.inflate(R.layout.item_purchased_listened_text_content, parent, false), viewMode);
                    break;
                case ITEM_VOICE_CONTENT:
                    holder = new PurchasedListenedVoiceContentViewHolder(ViewInflater.inflate(R.layout.item_purchased_listened_voice_content, parent, false), viewMode, imageLoader);
            }
        }
        return holder;
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        PurchasedListenedItemType itemType = PurchasedListenedItemType.fromIndex(holder.getItemViewType());
        if (itemType != null) {
            PurchasedListenedItem item = items.get(position);
            // True only for the final row, e.g. position 4 of 5 rows.
            boolean isLast = position == items.size() - 1;
            switch (itemType) {
                case ITEM_TEXT_CONTENT:
                    ((PurchasedListenedViewHolder) holder).bindContent(item.position, item.content, isLast, imageLoader);
                    break;
                case ITEM_VOICE_CONTENT:
                    ((PurchasedListenedVoiceContentViewHolder) holder).bindData(item.position, item.content, isLast);
                    break;
            }
        }
    }

    /**
     * Calls the superclass first, then frees the voice of voice rows; text rows need no release.
     */
    public void detachViewHolder(@NonNull BaseRecyclerHolder holder) {
        //解绑播放器
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof PurchasedListenedVoiceContentViewHolder) {
            ((PurchasedListenedVoiceContentViewHolder) holder).releaseVoice();
        }
    }

    /**
     * The ordinal is the view type: voice is 0 and text is 1.
     */
    private enum PurchasedListenedItemType {
        ITEM_VOICE_CONTENT,  // 语音的问题
        ITEM_TEXT_CONTENT;  // 文字的问题

        public static PurchasedListenedItemType fromIndex(int index) {
            PurchasedListenedItemType[] types = PurchasedListenedItemType.values();
            if (index >= 0 && index < types.length) {
                return types[index];
            } else {
                return null;
            }
        }
    }

    private static final class PurchasedListenedItem {

        private final PurchasedListenedItemType itemType;

        private QuestionInfo content;

        /**
         * Index among non-null questions, given to the holder on bind.
         */
        private int position;

        public PurchasedListenedItem(PurchasedListenedItemType itemType) {
            this.itemType = itemType;
        }

        PurchasedListenedItem withContent(QuestionInfo questionInfo) {
            this.content = questionInfo;
            return this;
        }

        PurchasedListenedItem withPosition(int position) {
            this.position = position;
            return this;
        }

    }

}
