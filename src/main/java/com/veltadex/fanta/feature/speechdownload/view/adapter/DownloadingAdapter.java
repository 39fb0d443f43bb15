/*
 * Lists the in-progress downloads from a DownloadProgressTracker under a single manager header
 * row. loadItems turns the tracker's progress list into DownloadingListItem rows, and
 * getItemViewType reports each row's enum ordinal. createHolder inflates the manager or item
 * layout for that ordinal. bindViewHolder fills the header from the DownloadManager singleton and
 * each item row from its progress entry, and the header exists only while the list is non-empty.
 */
package com.veltadex.fanta.feature.speechdownload.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.speechdownload.download.DownloadManager;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadProgress;
import com.veltadex.fanta.feature.speechdownload.view.list.DownloadProgressTracker;
import com.veltadex.fanta.feature.speechdownload.view.viewholder.DownloadManagerViewHolder;
import com.veltadex.fanta.feature.speechdownload.view.viewholder.DownloadingItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter {

    private final DownloadProgressTracker dataSource;
    private final List<DownloadingListItem> items = new ArrayList<>();
    /**
     * Given only to the header's DownloadManagerViewHolder; item rows do not receive it.
     */
    private final int mode;

    public DownloadingAdapter(DownloadProgressTracker dataSource, int mode) {
        this.dataSource = dataSource;
        this.mode = mode;
        this.loadItems();
    }

    private void loadItems() {
        items.clear();
        List<SpeechDownloadProgress> data = dataSource.getProgressList();
        // An empty progress list yields no rows at all, not even the header. With 3 entries the
        // list has 4 rows: position 0 is the header, and positions 1 to 3 hold entries 0 to 2.
        if (!ListUtils.isEmpty(data)) {
            // manager header first, then one row per download
            items.add(new DownloadingListItem());
            for (SpeechDownloadProgress item : data) {
                items.add(new DownloadingListItem(item));
            }
        }
    }

    /**
     * Rows are rebuilt before notifyDataSetChanged so the redraw sees the new count; the rebind
     * that follows also asks the DownloadManager again for the header state.
     */
    public void refresh() {
        this.loadItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int type) {
        DownloadingViewType viewType = DownloadingViewType.forIndex(type);
        BaseRecyclerHolder viewHolder = null;
        if (viewType != null) {
            switch (viewType) {
                case DOWNLOADING_MANAGER: {
                    View view = ViewInflater.inflate(R.layout.item_downloading_manager, parent, false);
                    viewHolder = new DownloadManagerViewHolder(view, mode);
                    break;
                }
                case DOWNLOADING_ITEM: {
                    // Inflates through a LayoutInflater taken from the parent's context rather
                    // than through ViewInflater; the false argument leaves the view unattached,
                    // since RecyclerView adds it itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading, parent, false);
                    viewHolder = new DownloadingItemViewHolder(view);
                    break;
                }
                default:
                    break;
            }
        }
        // Unmapped type indices get an EmptyViewHolder, so the method always returns a holder.
        if (viewHolder == null) {
            viewHolder = new EmptyViewHolder(parent);
        }
        return viewHolder;
    }

    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        DownloadingViewType viewType = DownloadingViewType.forIndex(holder.getItemViewType());
        if (viewType != null) {
            DownloadingListItem item = this.items.get(position);
            switch (viewType) {
                // bindState reads hasActiveTasks from the DownloadManager singleton at bind time,
                // so the header shows the state as of its last bind.
                case DOWNLOADING_MANAGER:
                    ((DownloadManagerViewHolder)holder).bindState(DownloadManager.getInstance().hasActiveTasks());
                    break;
                // The header row's task is null, but only this branch reads task, and it runs only
                // for rows built with a progress entry.
                case DOWNLOADING_ITEM:
                    ((DownloadingItemViewHolder)holder).bind(item.task);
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
    public int getItemViewType(int position) {
        DownloadingListItem item = this.items.get(position);
        return item.type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return this.createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRecyclerHolder)holder, position);
    }

    private enum DownloadingViewType {
        DOWNLOADING_MANAGER,
        DOWNLOADING_ITEM;

        /**
         * Returns the constant at that ordinal: 0 gives DOWNLOADING_MANAGER, 1 gives
         * DOWNLOADING_ITEM and anything else gives null.
         */
        public static DownloadingViewType forIndex(int index) {
            DownloadingViewType[] items = values();
            return index >= 0 && index < items.length ? items[index] : null;
        }
    }


    private static final class DownloadingListItem {
        private final DownloadingViewType type;
        private SpeechDownloadProgress task;

        DownloadingListItem(SpeechDownloadProgress task) {
            this.task = task;
            this.type = DownloadingViewType.DOWNLOADING_ITEM;
        }

        /**
         * Builds the header row and leaves task null.
         */
        DownloadingListItem() {
            this.type = DownloadingViewType.DOWNLOADING_MANAGER;
        }
    }
}
