/*
 * Turns a paged list of ReplyItem search results into RecyclerView rows. A non-empty list becomes
 * one header row followed by one row per result; an empty or missing list becomes a single
 * no-result row. buildItems takes this snapshot in the constructor and again in refresh. Each view
 * type is the ordinal of a row enum constant; createHolder turns it into a holder and bindHolder
 * casts the holder back by the same ordinal.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.ReplyItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.NoSearchResultViewHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.SearchQuestionViewHolder;
import com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder.SimpleTextViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchDetailAdapter extends RecyclerView.Adapter {

    /**
     * 展示数据
     */
    @NonNull
    private List<DetailItem> items;

    /**
     * Read again on every buildItems. The adapter does not watch it, so refresh must be called
     * after it changes.
     */
    @NonNull
    private final DataList<ReplyItem> searchResults;

    public SearchDetailAdapter(@NonNull final DataList<ReplyItem> searchResults) {
        super();
        this.searchResults = searchResults;
        this.items = Collections.emptyList();
        buildItems();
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
     * Example: two results give a header and two question rows, 3 rows in all. An empty or null
     * list gives one row, so the count is never zero.
     */
    private void buildItems() {
        final List<DetailItem> items = new ArrayList();
        // This local holds the items of the DataList field it shadows, not the DataList itself.
        final List<ReplyItem> searchResults = this.searchResults.getItems();
        if (!ListUtils.isEmpty(searchResults)) {
            items.add(new DetailItem(DetailItemType.SEARCH_HEADER));
            for (int i = 0, size = searchResults.size(); i < size; i++) {
                // The stored position is the index in the results, one less than the adapter
                // position because of the header. For example, result 0 is shown at adapter
                // position 1.
                items.add(new DetailItem(DetailItemType.QUESTION_SEARCH).setQuestion(searchResults.get(i)).setPosition(i));
            }
        } else {
            items.add(new DetailItem(DetailItemType.NO_SEARCH_RESULT));
        }
        this.items = items;
    }

    /**
     * Rebuilds the snapshot and then redraws every row, because no finer change is reported.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Consistent with createHolder and bindHolder, because all three use the same enum
        // ordinals.
        return items.get(position).type.ordinal();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Any view type that does not map to a constant falls back to an EmptyViewHolder.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        final DetailItemType itemType = DetailItemType.fromOrdinal(viewType);
        if (itemType != null) {
            switch (itemType) {
                case SEARCH_HEADER:
                    holder = new SimpleTextViewHolder(ViewInflater.inflate(R.layout.item_search_detail_header, parent));
                    break;
                case QUESTION_SEARCH:
                    holder = new SearchQuestionViewHolder(ViewInflater.inflate(R.layout.item_search_question_search, parent));
                    break;
                case NO_SEARCH_RESULT:
                    holder = new NoSearchResultViewHolder(ViewInflater.inflate(R.layout.item_search_no_search_result, parent));
                    break;
            }
        }
        return holder;
    }

    public void bindHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        // Reads the type from the holder rather than from the row, so an unmapped type leaves the
        // holder unbound instead of failing on a cast.
        final DetailItemType itemType = DetailItemType.fromOrdinal(holder.getItemViewType());
        if (itemType == null) {
            return;
        }
        final DetailItem item = items.get(position);
        switch (itemType) {
            case SEARCH_HEADER:
                ((SimpleTextViewHolder) holder).bind("\u95ee\u9898");
                break;
            case QUESTION_SEARCH:
                ((SearchQuestionViewHolder) holder).bind(item.question, item.position);
                break;
            case NO_SEARCH_RESULT:
                ((NoSearchResultViewHolder) holder).onRecycled();
                break;
        }
    }

    /**
     * A single display row. question and position are set only on QUESTION_SEARCH rows. Each
     * setter returns this so that rows can be built in one chained expression.
     */
    private static final class DetailItem {

        @NonNull
        private final DetailItemType type;

        private ReplyItem question;

        private int position;

        DetailItem(@NonNull final DetailItemType type) {
            this.type = type;
        }

        DetailItem setQuestion(@NonNull final ReplyItem question) {
            this.question = question;
            return this;
        }

        DetailItem setPosition(final int position) {
            this.position = position;
            return this;
        }

    }

    private enum DetailItemType {

        SEARCH_HEADER, QUESTION_SEARCH, NO_SEARCH_RESULT;

        /**
         * Maps a view type back to its constant. Any value outside 0 to 2 returns null.
         */
        public static DetailItemType fromOrdinal(final int ordinal) {
            final DetailItemType[] values = DetailItemType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

}
