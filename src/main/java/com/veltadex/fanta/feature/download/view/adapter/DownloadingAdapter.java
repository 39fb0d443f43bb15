/*
 * Lists downloads in progress beneath a single manager row that carries the page-wide actions.
 * loadItems gets the feeds from the DownloadRecordList presenter. When there is at least one, it
 * adds the manager row first, with presenter.hasDownloadedFeed() as its expanded state, then one
 * row per feed. Each row's ViewType ordinal is its RecyclerView view type, and fromOrdinal turns
 * it back when holders are created and bound. refresh rebuilds this list and redraws it.
 */
package com.veltadex.fanta.feature.download.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.view.selection.DownloadRecordList;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadActionViewHolder;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadingItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中模块.
 *
 * - 整个下载页面的操作.
 * - 下载中单个节目.
 */
public final class DownloadingAdapter extends RecyclerView.Adapter {

    private final List<DownloadingItem> items = new ArrayList<>();

    private final DownloadRecordList presenter;

    private final int columns;

    public DownloadingAdapter(final DownloadRecordList presenter, final int columns) {
        this.presenter = presenter;
        this.columns = columns;
        this.loadItems();
    }

    private void loadItems() {
        this.items.clear();
        final List<ModuleDownloadInfo> feeds = presenter.getItems();
        if (!ListUtils.isEmpty(feeds)) {
            // Added only inside the non-empty branch, so an empty download list shows no manager
            // row. With three feeds the list has four rows, with the manager at position 0.
            this.items.add(new DownloadingItem(this.presenter.hasDownloadedFeed()));
            for (int i = 0; i < feeds.size(); i++) {
                this.items.add(new DownloadingItem(feeds.get(i)));
            }
        }
    }

    public void refresh() {
        this.loadItems();
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // An int outside the enum gives null and ends at EmptyViewHolder below.
        final ViewType view = ViewType.fromOrdinal(viewType);
        if (view != null) {
            switch (view) {
                case DOWNLOADING_MANAGER:
                    return new DownloadActionViewHolder(
                            ViewInflater.inflate(R.layout.item_downloading_manager, parent, false),
                            this.columns
                    );
                case DOWNLOAD_FEED:
                    return new DownloadingItemViewHolder(
                            ViewInflater.inflate(R.layout.item_downloading, parent, false),
                            this.columns
                    );
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // Every holder from onCreateViewHolder is a BaseRecyclerHolder, so this cast holds; the
        // call resolves to the typed overload.
        this.onBindViewHolder((BaseRecyclerHolder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull final BaseRecyclerHolder viewHolder, final int position) {
        final ViewType viewType = ViewType.fromOrdinal(viewHolder.getItemViewType());
        if (viewType != null) {
            // The position indexes the same list that getItemViewType read, so the item's type
            // matches the holder's.
            final DownloadingItem item = this.items.get(position);
            switch (viewType) {
                case DOWNLOADING_MANAGER:
                    final DownloadActionViewHolder actionViewHolder = (DownloadActionViewHolder) viewHolder;
                    // expanded is the hasDownloadedFeed value captured at the last loadItems, not
                    // a live reading.
                    actionViewHolder.bindState(item.expanded);
                    break;
                case DOWNLOAD_FEED:
                    final DownloadingItemViewHolder itemViewHolder = (DownloadingItemViewHolder) viewHolder;
                    itemViewHolder.bind(item.feed);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return this.items.get(position).type.ordinal();
    }

    /**
     * Row model. The feed constructor leaves expanded false, and the boolean constructor leaves
     * feed null.
     */
    private static final class DownloadingItem {

        private final ViewType type;

        private ModuleDownloadInfo feed;

        private boolean expanded;

        DownloadingItem(final ModuleDownloadInfo feed) {
            this.feed = feed;
            this.type = ViewType.DOWNLOAD_FEED;
        }

        DownloadingItem(final boolean expanded) {
            this.type = ViewType.DOWNLOADING_MANAGER;
            this.expanded = expanded;
        }

    }

    /**
     * The order of the constants fixes the ints 0 and 1 used as view types.
     */
    private enum ViewType {
        DOWNLOADING_MANAGER,
        DOWNLOAD_FEED;

        public static ViewType fromOrdinal(final int ordinal) {
            final ViewType[] values = ViewType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }
    }

}
