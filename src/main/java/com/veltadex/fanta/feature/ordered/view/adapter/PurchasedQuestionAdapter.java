/*
 * Shows each non-null question of a paged question list as one row of a single type, backed by
 * PurchasedQuestionViewHolder. The rows are built from the data list's current items at
 * construction and on refresh, which also tells the view that all data changed. The view type is
 * the ordinal of the one enum constant, and the create and bind methods decode it with fromIndex.
 */
package com.veltadex.fanta.feature.ordered.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.ordered.view.viewholder.PurchasedQuestionViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已买提问的Adapter
 */

public final class PurchasedQuestionAdapter extends RecyclerView.Adapter {

    @NonNull
    private final ReferrerTracker imageLoader;

    /**
     * Read afresh on each rebuild, so changes to it appear in the rows only after refresh.
     */
    @NonNull
    private final DataList<ViewQuestion> questions;

    @NonNull
    private List<PurchasedQuestionItem> items;

    public PurchasedQuestionAdapter(@NonNull final DataList<ViewQuestion> questions,
                                    @NonNull final ReferrerTracker imageLoader) {
        this.questions = questions;
        this.imageLoader = imageLoader;
        // Holds an empty list until rebuildItems assigns the real rows.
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

    /**
     * 刷新列表内容
     */
    private void rebuildItems() {
        // Built locally, then assigned whole, so the field never holds a half-built list.
        List<PurchasedQuestionItem> items = new ArrayList<>();

        List<ViewQuestion> qs = questions.getItems();
        if (!ListUtils.isEmpty(qs)) {
            for (ViewQuestion q : qs) {
                // Null entries get no row, so later rows shift up by one for each null skipped.
                if (q != null) {
                    items.add(new PurchasedQuestionItem(PurchasedQuestionItemType.ITEM_CONTENT)
                            .withQuestion(q));
                }
            }
        }

        this.items = items;
    }

    /**
     * Rebuilds the rows and redraws everything.
     */
    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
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
        // Only ordinal 0 maps to a type; any other value falls back to an EmptyViewHolder.
        PurchasedQuestionItemType itemType = PurchasedQuestionItemType.fromIndex(viewType);
        if (itemType != null) {
            switch (itemType) {
                case ITEM_CONTENT:
                    View view = ViewInflater.inflate(R.layout.item_purchased_question, parent, false);
                    return new PurchasedQuestionViewHolder(view);
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        PurchasedQuestionItemType itemType = PurchasedQuestionItemType.fromIndex(holder.getItemViewType());
        if (itemType != null) {
            switch (itemType) {
                // Passes the adapter position, the question, whether this is the last row (e.g.
                // position 2 of 3 rows) and imageLoader.
                case ITEM_CONTENT:
                    ((PurchasedQuestionViewHolder) holder).bindView(position, items.get(position).question, position == items.size() - 1, imageLoader);
                    break;
            }
        }
    }

    /**
     * Has a single constant, so the only valid view type is 0.
     */
    private enum PurchasedQuestionItemType {

        ITEM_CONTENT;

        public static PurchasedQuestionItemType fromIndex(int index) {
            PurchasedQuestionItemType[] types = PurchasedQuestionItemType.values();
            if (index >= 0 && index < types.length) {
                return types[index];
            } else {
                return null;
            }
        }

    }

    /**
     * A row holding the question to bind; the question is set through withQuestion after
     * construction.
     */
    private static final class PurchasedQuestionItem {

        private final PurchasedQuestionItemType itemType;

        private ViewQuestion question;

        public PurchasedQuestionItem(PurchasedQuestionItemType itemType) {
            this.itemType = itemType;
        }

        PurchasedQuestionItem withQuestion(ViewQuestion question) {
            this.question = question;
            return this;
        }

    }

}
