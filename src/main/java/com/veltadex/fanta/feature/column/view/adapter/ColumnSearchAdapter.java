/*
 * Builds the rows of a column search screen from a search state. Recommended words are shown when
 * there are any; otherwise search results are shown with dividers between them; otherwise a single
 * no-data row is shown. buildItems puts together a fresh list and swaps it in, and refresh does
 * the same and then notifies RecyclerView. The create and bind methods turn each row's enum
 * ordinal back into a constant to pick and fill a holder, and word and result holders get the
 * tracker at bind time.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.network.model.RecommendWord;
import com.veltadex.api.network.model.Activity2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.WordSearchState;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.EmptyViewHolder2;
import com.veltadex.fanta.feature.column.view.viewholder.TimelineViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.WordViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnSearchAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private final WordSearchState model;
    private final ReferrerTracker listener;

    /**
     * Starts as an immutable empty list and is only ever replaced by a new list, never changed in
     * place.
     */
    @NonNull
    private List<Item> items;

    /**
     * The ordinals serve as RecyclerView view types; fromOrdinal turns any out-of-range value into
     * null.
     */
    private enum ViewType {

        WORD,
        SEARCH_RESULT,
        NO_DATA,
        DIVIDER_1;

        public static ViewType fromOrdinal(int ordinal) {
            ViewType[] viewTypes = ViewType.values();
            return ordinal >= 0 && ordinal < viewTypes.length ? viewTypes[ordinal] : null;
        }

    }

    /**
     * One row: result is set only for SEARCH_RESULT, word only for WORD, and neither for NO_DATA
     * or DIVIDER_1.
     */
    private final class Item {

        private final ViewType viewType;
        private Activity2 result;
        private RecommendWord word;

        public Item(Activity2 result) {
            this.viewType = ViewType.SEARCH_RESULT;
            this.result = result;
        }

        public Item(RecommendWord word) {
            this.viewType = ViewType.WORD;
            this.word = word;
        }

        public Item(ViewType viewType) {
            this.viewType = viewType;
        }

    }

    public ColumnSearchAdapter(@NonNull WordSearchState model, @NonNull ReferrerTracker listener) {
        super();
        this.model = model;
        this.listener = listener;
        // A placeholder that buildItems replaces at once, so items is never null.
        this.items = Collections.emptyList();
        buildItems();
    }

    private void buildItems() {
        List<Item> items = new ArrayList<>();
        List<RecommendWord> wordList = this.model.getWordSearchList();
        List<Activity2> searchList = this.model.getSearchResults();
        // Words come first: when the word list has entries, search results are not shown even if
        // there are some. Word rows get no dividers.
        if (!ListUtils.isEmpty(wordList)) {
            for (RecommendWord word : wordList) {
                items.add(new Item(word));
            }
        } else if (!ListUtils.isEmpty(searchList)) {
            // Example with three results: result, divider, result, divider, result, which is five
            // rows with no divider after the last.
            int size = searchList.size();
            for (int i = 0; i < size; i++) {
                items.add(new Item(searchList.get(i)));
                if (i != size - 1) {
                    items.add(new Item(ViewType.DIVIDER_1));
                }
            }
        } else {
            // Reached when both lists are empty, so the adapter always reports at least one row.
            items.add(new Item(ViewType.NO_DATA));
        }
        // Swapping in the finished list keeps items whole during the rebuild and never touches the
        // initial immutable list.
        this.items = items;
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's enum ordinal. The NO_DATA fallback means position 0 is valid even when
        // both source lists are empty.
        return items.get(position).viewType.ordinal();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewType viewTypeEnum = ViewType.fromOrdinal(viewType);
        if (viewTypeEnum != null) {
            switch (viewTypeEnum) {
                case SEARCH_RESULT:
                    return new TimelineViewHolder(ViewInflater.inflate(R.layout.item_column_search_result, parent));
                case WORD:
                    return new WordViewHolder(ViewInflater.inflate(R.layout.item_column_search_word, parent));
                case NO_DATA:
                    return new EmptyViewHolder2(ViewInflater.inflate(R.layout.item_column_search_no_data, parent));
                case DIVIDER_1:
                    return new DividerViewHolder(ViewInflater.inflate(R.layout.item_column_detail_divider_1, parent));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The holder's own type picks the cast, so it matches the class that was created for that
        // ordinal.
        ViewType viewType = ViewType.fromOrdinal(holder.getItemViewType());
        if (viewType != null) {
            Item item = items.get(position);
            switch (viewType) {
                case SEARCH_RESULT:
                    ((TimelineViewHolder) holder).bindTimeline(item.result, listener);
                    break;
                case WORD:
                    ((WordViewHolder) holder).bind(item.word, listener);
                    break;
                case NO_DATA:
                    ((EmptyViewHolder2) holder).reset();
                    break;
                case DIVIDER_1:
                    ((DividerViewHolder) holder).setDividerColor();
                    break;
                default:
                    break;
            }
        }
    }

}
