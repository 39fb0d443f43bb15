/*
 * Feeds a RecyclerView with search suggestions: hot words and search history by default, or
 * recommended accounts while there are any. rebuildItems reads the shared SearchState and builds a
 * list of SuggestItem records, each tagged with a SuggestItemType whose ordinal is used as the
 * view type. onCreateViewHolder maps that ordinal back to a holder layout, and onBindViewHolder
 * passes the record's data and pageId to that holder. The list starts empty, so nothing shows
 * until refresh or setRecommendWords is called.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.search.result.SearchState;
import com.veltadex.fanta.feature.search.view.viewholder.ClearHistoryViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.HistoryKeyWordViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.HotWordListViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.RecommendWordViewHolder;
import com.veltadex.api.model7.AccountInfo;
import com.veltadex.api.model7.FocusTopic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchSuggestAdapter extends RecyclerView.Adapter {

    /**
     * searchState is read again on each rebuild, so changes to it appear only after refresh, or
     * after setRecommendWords receives no usable accounts.
     */
    @NonNull
    private final SearchState searchState;

    /**
     * pageId is copied into every item and passed to each holder when it is bound.
     */
    private final int pageId;

    /**
     * suggestItems is always replaced as a whole rather than edited in place, and is never null.
     */
    @NonNull
    private List<SuggestItem> suggestItems;

    public SearchSuggestAdapter(@NonNull SearchState searchState, int pageId) {
        this.searchState = searchState;
        this.pageId = pageId;
        this.suggestItems = Collections.emptyList();
    }

    /**
     * Builds the default list: one hot word row holding the whole hot word list, then, if any
     * history exists, a header row followed by one row per non-empty keyword. For example, hot
     * words present plus a history of "a", "", "b" gives four rows: hot words, header, a, b.
     */
    private void rebuildItems() {
        List<SuggestItem> items = new ArrayList<>();
        List<FocusTopic> hotWords = this.searchState.getHotWords();
        if (!ListUtils.isEmpty(hotWords)) {
            items.add(new SuggestItem(SuggestItemType.HOT_WORD_SEARCH_LIST)
                    .withPageId(this.pageId)
                    .withHotWords(hotWords)
            );
        }
        List<String> keywords = this.searchState.getHistoryKeywords();
        if (!ListUtils.isEmpty(keywords)) {
            items.add(new SuggestItem(SuggestItemType.HISTORY_KEY_WORD_HEADER)
                    .withPageId(this.pageId)
            );
            // The header is added before keywords are filtered, so a history made only of empty
            // strings still shows the header with no rows under it.
            for (String keyword : keywords) {
                if (!TextUtils.isEmpty(keyword)) {
                    items.add(new SuggestItem(SuggestItemType.HISTORY_KEY_WORD)
                            .withPageId(this.pageId)
                            .withKeyWord(keyword)
                    );
                }
            }
        }
        this.suggestItems = items;
    }

    /**
     * Rebuilds from searchState and redraws the whole list, which also replaces any recommended
     * accounts being shown.
     */
    public void refresh() {
        this.rebuildItems();
        this.notifyDataSetChanged();
    }

    /**
     * Shows recommended accounts instead of the default list and skips null entries. If none
     * remain (null, empty or all-null input), the hot word and history list is rebuilt instead.
     */
    public void setRecommendWords(List<AccountInfo> recommendWords) {
        List<SuggestItem> suggestItems = new ArrayList<>();
        if (!ListUtils.isEmpty(recommendWords)) {
            for (AccountInfo recommendWord : recommendWords) {
                if (recommendWord != null) {
                    suggestItems.add(new SuggestItem(SuggestItemType.RECOMMEND_WORDS_SEARCH)
                            .withPageId(this.pageId)
                            .withRecommendWord(recommendWord));
                }
            }
        }
        if (suggestItems.size() > 0) {
            this.suggestItems = suggestItems;
        } else {
            this.rebuildItems();
        }

        // A full data change is signalled in both branches because the whole list was swapped.
        SearchSuggestAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.suggestItems.size();
    }

    /**
     * Returns null for any position outside the list; getItemViewType then reports the NULL type.
     */
    public SuggestItem getItem(int position) {
        return (position >= 0 && position < this.suggestItems.size())
                ? this.suggestItems.get(position)
                : null;
    }

    @Override
    public int getItemViewType(int position) {
        SuggestItem suggestItem = this.getItem(position);
        return (suggestItem != null)
                ? suggestItem.type.ordinal()
                : SuggestItemType.NULL.ordinal();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown and NULL view types fall back to an EmptyViewHolder, so this never returns null.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        SuggestItemType suggestItemType = SuggestItemType.fromOrdinal(viewType);
        if (suggestItemType != null) {
            switch (suggestItemType) {
                case HOT_WORD_SEARCH_LIST:
                    viewHolder = new HotWordListViewHolder(ViewInflater.inflate(R.layout.item_new_search_hot_word_search_list, parent, false));
                    break;
                case HISTORY_KEY_WORD_HEADER:
                    viewHolder = new ClearHistoryViewHolder(ViewInflater.inflate(R.layout.item_history_key_word_header, parent, false));
                    break;
                case HISTORY_KEY_WORD:
                    viewHolder =  new HistoryKeyWordViewHolder(ViewInflater.inflate(R.layout.item_history_key_word, parent, false));
                    break;
                case RECOMMEND_WORDS_SEARCH:
                    viewHolder = new RecommendWordViewHolder(ViewInflater.inflate(R.layout.item_recommend_words_search, parent, false));
                    break;
                default:
                    break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SuggestItemType suggestItemType = SuggestItemType.fromOrdinal(holder.getItemViewType());
        SuggestItem suggestItem = this.getItem(position);
        // Binding runs only when the holder's type matches the item now at this position. That
        // guarantees each cast below targets the holder class onCreateViewHolder built for that
        // type; otherwise the holder is left unbound.
        if ((suggestItemType != null)
                && (suggestItem != null)
                && (suggestItemType == suggestItem.type)) {
            switch (suggestItemType) {
                case HOT_WORD_SEARCH_LIST:
                    ((HotWordListViewHolder) holder).bind(suggestItem.pageId, suggestItem.hotWords);
                    break;
                case HISTORY_KEY_WORD_HEADER:
                    ((ClearHistoryViewHolder) holder).bindClearClick(suggestItem.pageId);
                    break;
                case HISTORY_KEY_WORD:
                    ((HistoryKeyWordViewHolder) holder).bind(suggestItem.pageId, suggestItem.keyWord);
                    break;
                case RECOMMEND_WORDS_SEARCH:
                    ((RecommendWordViewHolder)holder).bind(suggestItem.pageId, suggestItem.recommendWord);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * NULL takes ordinal 0 as the type for missing items, so real row types start at 1.
     */
    private enum SuggestItemType {
        NULL,
        HOT_WORD_SEARCH_LIST,
        HISTORY_KEY_WORD_HEADER,
        HISTORY_KEY_WORD,
        RECOMMEND_WORDS_SEARCH;

        /**
         * Returns null for an ordinal outside 0 to 4, for example -1 or 5.
         */
        public static SuggestItemType fromOrdinal(int ordinal) {
            SuggestItemType[] types = SuggestItemType.values();
            return (types != null && ordinal >= 0 && ordinal < types.length)
                    ? types[ordinal]
                    : null;
        }
    }

    /**
     * One suggestion row. Its type decides which optional field is set: hotWords for the hot word
     * row, keyWord for a history row, recommendWord for a recommended account, and none for the
     * header. Each with method sets one field and returns this for chaining.
     */
    private static final class SuggestItem {

        @NonNull
        private final SuggestItemType type;

        private int pageId;
        private List<FocusTopic> hotWords;
        private String keyWord;
        private AccountInfo recommendWord;

        public SuggestItem(@NonNull SuggestItemType type) {
            this.type = type;
        }

        public SuggestItem withPageId(int pageId) {
            this.pageId = pageId;
            return this;
        }

        public SuggestItem withHotWords(@NonNull List<FocusTopic> hotWords) {
            this.hotWords = hotWords;
            return this;
        }

        public SuggestItem withKeyWord(@NonNull String keyWord) {
            this.keyWord = keyWord;
            return this;
        }

        public SuggestItem withRecommendWord(@NonNull AccountInfo recommendWord) {
            this.recommendWord = recommendWord;
            return this;
        }
    }
}
