/*
 * Shows the speech items of a SpeechAudioItem as a flat RecyclerView list, one row each, but binds
 * the rows through bindProgress. The constructor and refresh rebuild the private items list.
 * getItemViewType returns each row's enum ordinal, createHolder turns it back into a
 * SpeechItemViewHolder, and bindViewHolder passes the row's speech plus the source's deleting
 * flag.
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
import com.veltadex.fanta.feature.speechdownload.view.list.SpeechAudioItem;
import com.veltadex.fanta.feature.speechdownload.view.viewholder.SpeechItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DownloadedSimpleAdapter extends RecyclerView.Adapter {

    private final List<DownloadedSimpleItem> items = new ArrayList<>();
    private final SpeechAudioItem dataSource;

    /**
     * Handed to each SpeechItemViewHolder at creation; this adapter does not read it otherwise.
     */
    private final int mode;

    public DownloadedSimpleAdapter(SpeechAudioItem dataSource, int mode) {
        this.dataSource = dataSource;
        this.mode = mode;
        this.loadItems();
    }

    /**
     * Clearing first makes each call replace the rows; a source list that ListUtils reports empty
     * leaves zero rows.
     */
    private void loadItems() {
        items.clear();
        List<SpeechDownloadItem> speeches = dataSource.getItems();
        if (!ListUtils.isEmpty(speeches)) {
            for (SpeechDownloadItem speech : speeches) {
                DownloadedSimpleItem item = new DownloadedSimpleItem(speech);
                items.add(item);
            }
        }
    }

    /**
     * loadItems must run before notifyDataSetChanged, since the RecyclerView queries the count and
     * binds rows in response to the notification.
     */
    public void refresh() {
        this.loadItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int type) {
        DownloadedSimpleViewType viewType = DownloadedSimpleViewType.forIndex(type);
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
        // Type indices that forIndex cannot map, meaning anything but 0, fall back to an
        // EmptyViewHolder.
        if (viewHolder == null) {
            viewHolder = new EmptyViewHolder(parent);
        }
        return viewHolder;
    }

    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        DownloadedSimpleViewType viewType = DownloadedSimpleViewType.forIndex(holder.getItemViewType());
        if (viewType != null) {
            DownloadedSimpleItem item = this.items.get(position);
            switch (viewType) {
                // The cast relies on createHolder having made a SpeechItemViewHolder for this
                // type. isDeleting is sampled on each bind, so rows already on screen keep the old
                // flag until they are rebound.
                case DOWNLOADED_ITEM:
                    ((SpeechItemViewHolder)holder).bindProgress(item.speech, dataSource.isDeleting());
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
        DownloadedSimpleItem item = this.items.get(position);
        // Always 0 here, since every row has the single DOWNLOADED_ITEM type.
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

    private enum DownloadedSimpleViewType {
        DOWNLOADED_ITEM;

        /**
         * Maps an ordinal back to its constant: 0 gives DOWNLOADED_ITEM and any other index gives
         * null.
         */
        public static DownloadedSimpleViewType forIndex(int index) {
            DownloadedSimpleViewType[] items = values();
            return index >= 0 && index < items.length ? items[index] : null;
        }
    }

    private static final class DownloadedSimpleItem {
        private final DownloadedSimpleViewType type = DownloadedSimpleViewType.DOWNLOADED_ITEM;
        private final SpeechDownloadItem speech;

        DownloadedSimpleItem(SpeechDownloadItem speech) {
            this.speech = speech;
        }
    }
}
