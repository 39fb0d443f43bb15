/*
 * Turns the speech items of a SimpleDownloadList into a flat RecyclerView list with one row per
 * item. The constructor and refresh both rebuild the private items list from the data source.
 * getItemViewType reports each row's enum ordinal, and onCreateViewHolder maps that ordinal back
 * through forIndex to pick a layout and holder. onBindViewHolder then hands the row's speech and
 * the source's deleting flag to the holder.
 */
package com.veltadex.fanta.feature.speechdownload.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;
import com.veltadex.fanta.feature.speechdownload.view.list.SimpleDownloadList;
import com.veltadex.fanta.feature.speechdownload.view.viewholder.SpeechItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAdapter extends RecyclerView.Adapter {

    private final SimpleDownloadList dataSource;
    private final List<DownloadedItem> items = new ArrayList<>();
    /**
     * Passed unchanged to every SpeechItemViewHolder this adapter creates.
     */
    private final int mode;

    public DownloadedAdapter(SimpleDownloadList dataSource, int mode) {
        this.dataSource = dataSource;
        this.mode = mode;
        this.loadItems();
    }

    /**
     * Clearing first makes repeated calls replace the rows rather than append to them; when
     * ListUtils reports the source list empty, items stays empty and getItemCount returns 0.
     */
    private void loadItems() {
        items.clear();
        List<SpeechDownloadItem> speeches = dataSource.getItems();
        if (!ListUtils.isEmpty(speeches)) {
            for (SpeechDownloadItem speech : speeches) {
                DownloadedItem item = new DownloadedItem(speech);
                items.add(item);
            }
        }
    }

    /**
     * Rebuilding before notifyDataSetChanged matters because the RecyclerView rereads getItemCount
     * and rebinds rows in response to the notification, so it must already see the new list.
     */
    public void refresh() {
        this.loadItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int type) {
        DownloadedViewType viewType = DownloadedViewType.forIndex(type);
        BaseRecyclerHolder viewHolder = null;
        if (viewType != null) {
            switch (viewType) {
                case DOWNLOADED_ITEM: {
                    View view = ViewInflater.inflate(R.layout.item_downloaded, parent, false);
                    viewHolder = new SpeechItemViewHolder(view, mode);
                    break;
                }
                default:
                    break;
            }
        }
        // An unknown type index yields an EmptyViewHolder instead of null, so createHolder always
        // returns a holder.
        if (viewHolder == null) {
            viewHolder = new EmptyViewHolder(parent);
        }
        return viewHolder;
    }

    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        DownloadedViewType viewType = DownloadedViewType.forIndex(holder.getItemViewType());
        if (viewType != null) {
            DownloadedItem item = this.items.get(position);
            switch (viewType) {
                // The cast holds because createHolder built a SpeechItemViewHolder for this type.
                // isDeleting is read at bind time, so a change in it shows only on rows that are
                // bound again, for example after refresh.
                case DOWNLOADED_ITEM:
                    ((SpeechItemViewHolder)holder).bind(item.speech, dataSource.isDeleting());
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
        DownloadedItem item = this.items.get(position);
        // The ordinal is the integer RecyclerView passes back to onCreateViewHolder; with a single
        // constant it is always 0.
        return item.type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return this.createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    private enum DownloadedViewType {
        DOWNLOADED_ITEM;

        /**
         * Reverses ordinal(): index 0 gives DOWNLOADED_ITEM, while -1 or 1 gives null.
         */
        public static DownloadedViewType forIndex(int index) {
            DownloadedViewType[] items = values();
            return index >= 0 && index < items.length ? items[index] : null;
        }
    }

    private static final class DownloadedItem {
        private final DownloadedViewType type = DownloadedViewType.DOWNLOADED_ITEM;
        private final SpeechDownloadItem speech;

        DownloadedItem(SpeechDownloadItem speech) {
            this.speech = speech;
        }
    }
}
