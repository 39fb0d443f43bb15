/*
 * Shows each non-null entry of a paged quick-ask list as one row, bound through
 * PurchasedRecourseViewHolder. Rows are rebuilt from the list's current items in the constructor
 * and in refresh, which then redraws the whole list. Each row's view type is the ordinal of the
 * single enum constant, and createItemViewHolder and bindItemViewHolder decode it with fromIndex.
 */
package com.veltadex.fanta.feature.ordered.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model3.RecourseOverview;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.ordered.view.viewholder.PurchasedRecourseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已经快问列表的Adapter
 */

public final class PurchasedQuickAskAdapter extends RecyclerView.Adapter {

    @NonNull
    private final ReferrerTracker imageLoader;

    /**
     * Read afresh on each rebuild, so changes appear in the rows only after refresh.
     */
    @NonNull
    private final DataList<RecourseOverview> quickAsks;

    @NonNull
    private List<PurchasedQuickAskItem> items;

    public PurchasedQuickAskAdapter(@NonNull final DataList<RecourseOverview> quickAsks,
                                    @NonNull final ReferrerTracker imageLoader) {
        this.quickAsks = quickAsks;
        this.imageLoader = imageLoader;
        // Placeholder until rebuildItems sets the real rows.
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
        // Filled locally and swapped in at the end, so the field moves to the new rows in one
        // assignment.
        List<PurchasedQuickAskItem> items = new ArrayList<>();

        List<RecourseOverview> qs = quickAsks.getItems();
        if (!ListUtils.isEmpty(qs)) {
            for (RecourseOverview q : qs) {
                // Null entries are skipped; e.g. [a, null, b] becomes two rows at positions 0 and
                // 1.
                if (q != null) {
                    // 快问
                    items.add(new PurchasedQuickAskItem(PurchasedQuickAskItemType.ITEM_CONTENT)
                            .withQuickAsk(q));
                }
            }
        }

        this.items = items;
    }

    /**
     * Rebuilds the rows and tells the view that all items changed.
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
        // Any viewType other than 0 has no type and gets an EmptyViewHolder.
        PurchasedQuickAskItemType itemType = PurchasedQuickAskItemType.fromIndex(viewType);
        if (itemType != null) {
            switch (itemType) {
                case ITEM_CONTENT:
                    View view = ViewInflater.inflate(R.layout.item_purchased_quick_ask, parent, false);
                    return new PurchasedRecourseViewHolder(view);
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        PurchasedQuickAskItemType itemType = PurchasedQuickAskItemType.fromIndex(holder.getItemViewType());
        if (itemType != null) {
            switch (itemType) {
                // Besides the entry, the holder gets the fixed "已购" label, its position, whether
                // it is the last row and imageLoader.
                case ITEM_CONTENT:
                    ((PurchasedRecourseViewHolder) holder)
                            .bindData(items.get(position).quickAsk, "已购", position, position == items.size() - 1, imageLoader);
                    break;
            }
        }
    }

    /**
     * Has one constant, so 0 is the only view type.
     */
    private enum PurchasedQuickAskItemType {

        ITEM_CONTENT;

        public static PurchasedQuickAskItemType fromIndex(int index) {
            PurchasedQuickAskItemType[] types = PurchasedQuickAskItemType.values();
            if (index >= 0 && index < types.length) {
                return types[index];
            } else {
                return null;
            }
        }

    }

    /**
     * Row wrapper holding one entry, which is set through withQuickAsk.
     */
    private static final class PurchasedQuickAskItem {

        private final PurchasedQuickAskItemType itemType;

        private RecourseOverview quickAsk;

        public PurchasedQuickAskItem(PurchasedQuickAskItemType itemType) {
            this.itemType = itemType;
        }

        PurchasedQuickAskItem withQuickAsk(RecourseOverview quickAsk) {
            this.quickAsk = quickAsk;
            return this;
        }

    }

}
