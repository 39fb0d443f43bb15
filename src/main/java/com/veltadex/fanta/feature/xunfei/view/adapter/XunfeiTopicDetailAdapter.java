/*
 * Shows a DataList of XunfeiResult entries as a RecyclerView list with a single row kind.
 * buildItems wraps each non-null result in a TopicItem. createHolder and bindHolder decode the
 * row's enum ordinal, inflate item_xunfei_result_2 into a XunfeiPlayResultViewHolder and hand it
 * the result. Items are built once in the constructor, so later changes to the DataList appear
 * only after buildItems runs again.
 */
package com.veltadex.fanta.feature.xunfei.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ItemListAdapter;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;
import com.veltadex.fanta.feature.xunfei.view.viewholder.XunfeiPlayResultViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XunfeiTopicDetailAdapter extends ItemListAdapter {

    /**
     * Read through getItems each time buildItems runs.
     */
    @NonNull
    private final DataList<XunfeiResult> resultSource;

    @NonNull
    protected final ReferrerTracker clickListener;

    public XunfeiTopicDetailAdapter(@NonNull DataList<XunfeiResult> resultSource,
                                    @NonNull ReferrerTracker clickListener) {
        this.resultSource = resultSource;
        this.clickListener = clickListener;
        // 数据项
        buildItems();
    }

    /**
     * Null results are dropped, so a source of [r1, null, r2] yields two rows, and row 1 shows r2.
     */
    @Override
    protected final void buildItems() {
        final List<XunfeiResult> results = resultSource.getItems();
        final List<TopicItem> newItems;
        if (!ListUtils.isEmpty(results)) {
            newItems = new ArrayList<>();
            for (final XunfeiResult result : results) {
                if (result == null) {
                    continue;
                }
                newItems.add(new TopicItem(
                        ItemViewType.XUNFEI_RESULT,
                        result));
            }
        } else {
            // An empty source becomes the shared immutable empty list.
            newItems = Collections.emptyList();
        }
        items = newItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    /**
     * Only ordinal 0 decodes to a type; any other int gets an EmptyViewHolder.
     */
    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);
        if (itemViewType != null) {
            switch (itemViewType) {
                case XUNFEI_RESULT:
                    return new XunfeiPlayResultViewHolder(
                            ViewInflater.inflate(R.layout.item_xunfei_result_2, parent));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindHolder(
            @NonNull BaseRecyclerHolder recyclerHolder, int position) {
        final ItemViewType itemViewType =
                ItemViewType.getItemViewType(recyclerHolder.getItemViewType());
        // Undecodable types, which were created as EmptyViewHolder, are skipped without binding.
        if (itemViewType != null) {
            // The cast holds because buildItems stores only TopicItem instances.
            final TopicItem item = (TopicItem) findView(position);
            switch (itemViewType) {
                case XUNFEI_RESULT:
                    final XunfeiPlayResultViewHolder viewHolder =
                            (XunfeiPlayResultViewHolder) recyclerHolder;
                    viewHolder.bind(item.getItem());
                    break;
            }
        }
    }

    /**
     * One row: its view type plus the result it displays.
     */
    public static final class TopicItem extends Item {

        @NonNull
        private final ItemViewType itemType;
        @NonNull
        private final XunfeiResult item;

        public TopicItem(@NonNull ItemViewType itemType,
                         @NonNull XunfeiResult item) {
            this.itemType = itemType;
            this.item = item;
        }

        @Override
        public int getViewType() {
            // getItemViewType reverses this ordinal; with a single constant it is always 0.
            return itemType.ordinal();
        }

        @NonNull
        public XunfeiResult getItem() {
            return item;
        }

    }

    public enum ItemViewType {

        XUNFEI_RESULT;

        /**
         * Returns XUNFEI_RESULT for 0 and null for every other int.
         */
        public static ItemViewType getItemViewType(int ordinal) {
            final ItemViewType[] itemViewTypes = ItemViewType.values();
            if (0 <= ordinal && ordinal < itemViewTypes.length) {
                return itemViewTypes[ordinal];
            }
            return null;
        }

    }

}
