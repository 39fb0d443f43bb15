/*
 * Adapter base that wraps each non-null entry of a DataList source in an ItemWrapper and exposes
 * the wrappers as the item list. The wrapping runs in the constructor and again on each refresh,
 * reading the source's current items. The ReferrerTracker is kept for subclasses to use.
 */
package com.veltadex.fanta.common.view.adapter;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ServiceItemListAdapter<T, VH extends BaseRecyclerHolder>
        extends ItemListAdapter<ServiceItemListAdapter.ItemWrapper<T>, VH> {

    @NonNull
    private final DataList<T> source;
    @NonNull
    protected final ReferrerTracker itemService;

    public ServiceItemListAdapter(@NonNull DataList<T> source, @NonNull ReferrerTracker itemService) {
        this.source = source;
        this.itemService = itemService;
        // Builds in the constructor so the count is right before the adapter is attached.
        buildItems();
    }

    @Override
    protected final void buildItems() {
        List<T> sourceItems = source.getItems();
        List<ServiceItemListAdapter.ItemWrapper<T>> wrappers;
        // e.g. source items [a, null, b] yield two wrappers, so getItemCount is 2 and the null
        // takes no position; an empty source gives an empty list.
        if (!ListUtils.isEmpty(sourceItems)) {
            wrappers = new ArrayList<>();
            for (T item : sourceItems) {
                if (item != null) {
                    wrappers.add(new ServiceItemListAdapter.ItemWrapper<>(item));
                }
            }
        } else {
            wrappers = Collections.emptyList();
        }
        // A new list replaces the old one rather than being edited in place.
        items = wrappers;
    }

    /**
     * 包装一个数据的列表项
     */
    public static class ListItem<T> extends Item {

        @NonNull
        private final T value;

        public ListItem(@NonNull T value) {
            this.value = value;
        }

        @NonNull
        public T getValue() {
            return value;
        }

        /**
         * 同 getValue
         */
        public T getData() {
            return value;
        }

    }

    /**
     * The concrete, final item type this adapter stores; it adds nothing to ListItem.
     */
    public final static class ItemWrapper<T> extends ListItem<T> {

        public ItemWrapper(@NonNull T value) {
            super(value);
        }

    }

}
