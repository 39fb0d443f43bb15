/*
 * Shows a list of AccountInfo recommendations in a RecyclerView, one row each. setWords copies the
 * given words into the adapter's own list. It then rebuilds the rows, numbering each row by its
 * index, and tells the view that all data changed. Only one row type exists, so every view type is
 * ordinal 0. The column count given at construction is passed on to each holder.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model7.AccountInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.RecommendWordViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐词的适配器
 */
public final class RecommendWordsAdapter extends RecyclerView.Adapter {

    /**
     * 展示数据
     */
    private final List<RecommendItem> items;

    /**
     * The adapter's own copy of the words. Later changes to the caller's list have no effect until
     * setWords is called again.
     */
    private final List<AccountInfo> words;

    /**
     * Passed unchanged to each RecommendWordViewHolder.
     */
    private final int columnCount;

    public RecommendWordsAdapter(final int columnCount) {
        super();
        this.columnCount = columnCount;
        this.items = new ArrayList();
        this.words = new ArrayList();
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
     * 设置推荐词，更新数据
     * @param words 推荐词
     */
    public void setWords(final List<AccountInfo> words) {
        // Passing null clears every row.
        this.words.clear();
        if (words != null) {
            this.words.addAll(words);
        }
        rebuildItems();
    }

    /**
     * Refills the row list in place and notifies the view. For example, three words give rows with
     * indexes 0, 1 and 2.
     */
    private void rebuildItems() {
        this.items.clear();
        if (this.words.size() > 0) {
            for (int i = 0; i < this.words.size(); i ++) {
                this.items.add(new RecommendItem(RecommendItemType.RECOMMEND_WORDS_SEARCH).setWord(this.words.get(i)).setIndex(i));

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return items.get(position).type.ordinal();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Any view type that does not map to a constant falls back to an EmptyViewHolder.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        final RecommendItemType itemType = RecommendItemType.fromOrdinal(viewType);
        if (itemType != null) {
            switch (itemType) {
                case RECOMMEND_WORDS_SEARCH:
                    holder = new RecommendWordViewHolder(ViewInflater.inflate(R.layout.item_recommend_words_search, parent), columnCount);
                    break;
            }
        }
        return holder;
    }

    public void bindHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        // An unmapped type leaves the holder unbound instead of failing on the cast below.
        final RecommendItemType itemType = RecommendItemType.fromOrdinal(holder.getItemViewType());
        if (itemType == null) {
            return;
        }
        final RecommendItem item = items.get(position);
        switch (itemType) {
            case RECOMMEND_WORDS_SEARCH:
                ((RecommendWordViewHolder)holder).bind(item.word, item.index);
                break;
        }
    }


    /**
     * 推荐词展示的数据
     */
    private static final class RecommendItem {

        private final RecommendItemType type;

        /**
         * 推荐词
         */
        private AccountInfo word;

        /**
         * 展示的位置
         */
        private int index;

        RecommendItem(final RecommendItemType type) {
            this.type = type;
        }

        RecommendItem setWord(final AccountInfo word) {
            this.word = word;
            return this;
        }

        RecommendItem setIndex(final int index) {
            this.index = index;
            return this;
        }

    }

    private enum RecommendItemType {

        RECOMMEND_WORDS_SEARCH;

        /**
         * Only 0 maps to a constant; any other value returns null.
         */
        public static RecommendItemType fromOrdinal(final int ordinal) {
            final RecommendItemType[] values = RecommendItemType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

}
