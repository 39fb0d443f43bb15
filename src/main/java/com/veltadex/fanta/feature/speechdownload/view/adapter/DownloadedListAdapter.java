/*
 * Builds one mixed RecyclerView list from a DownloadedUnitList: a block of downloaded speeches
 * followed by one row per downloaded album. loadItems flattens both source lists into ListItem
 * rows, each tagged with a ListViewType. getItemViewType exposes the tag's ordinal, createHolder
 * maps it back to a layout and holder, and bindViewHolder passes the one field that row carries.
 * The constructor and refresh are the only places the rows are rebuilt.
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
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;
import com.veltadex.fanta.feature.speechdownload.view.list.DownloadedUnitList;
import com.veltadex.fanta.feature.speechdownload.view.viewholder.MoreItemViewHolder;
import com.veltadex.fanta.feature.speechdownload.view.viewholder.PlainViewHolder;
import com.veltadex.fanta.feature.speechdownload.view.viewholder.SpeechItemViewHolder;
import com.veltadex.fanta.feature.speechdownload.view.viewholder.UnitItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class DownloadedListAdapter extends RecyclerView.Adapter {
    /**
     * The row order is fixed by loadItems: title, up to three speeches, the more row, then the
     * albums.
     */
    private final List<ListItem> items = new ArrayList<>();
    private final DownloadedUnitList dataSource;
    private final int mode;

    public DownloadedListAdapter(@NonNull DownloadedUnitList dataSource, int mode) {
        this.dataSource = dataSource;
        this.mode = mode;
        this.loadItems();
    }

    private void loadItems() {
        items.clear();
        List<SpeechDownloadItem> speeches = dataSource.getDownloadedItems();
        if (!ListUtils.isEmpty(speeches)) {
            // The title and more rows appear only when there is at least one speech; albums are
            // added whether or not this block exists.
            items.add(new ListItem(ListViewType.DOWNLOADED_ITEM_TITLE));
            // The count is taken before trimming, so the more row carries the full total. For
            // example, 5 speeches give a title, three speech rows and a more row with 5, and with
            // 2 albums added the list holds 7 rows. With 2 speeches the more row still appears and
            // carries 2.
            int moreCount = speeches.size();
            // show at most three items, then a "more" entry carrying the total count
            if (speeches.size() > 3) {
                speeches = speeches.subList(0, 3);
            }
            for (SpeechDownloadItem speech : speeches) {
                items.add(new ListItem(speech));
            }
            items.add(new ListItem(moreCount));
        }
        List<SpeechDownloadAlbum> albums = dataSource.getDownloadedUnitInfoList();
        if (!ListUtils.isEmpty(albums)) {
            for (SpeechDownloadAlbum album : albums) {
                items.add(new ListItem(album));
            }
        }
    }

    /**
     * Rows are rebuilt before notifyDataSetChanged so the RecyclerView reads the new count and
     * contents when it redraws.
     */
    public void refresh() {
        this.loadItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int type) {
        ListViewType viewType = ListViewType.forIndex(type);
        BaseRecyclerHolder viewHolder = null;
        if (viewType != null) {
            switch (viewType) {
                case DOWNLOADED_ITEM_TITLE: {
                    View view = ViewInflater.inflate(R.layout.item_downloaded_title, parent, false);
                    viewHolder = new PlainViewHolder(view);
                    break;
                }
                case DOWNLOADED_ITEM: {
                    View view = ViewInflater.inflate(R.layout.item_downloaded, parent, false);
                    viewHolder = new SpeechItemViewHolder(view, mode);
                    break;
                }
                case MORE_DOWNLOADED_ITEM: {
                    View view = ViewInflater.inflate(R.layout.item_downloaded_more, parent, false);
                    viewHolder = new MoreItemViewHolder(view);
                    break;
                }
                case DOWNLOADED_UNIT: {
                    View view = ViewInflater.inflate(R.layout.item_downloaded_unit, parent, false);
                    viewHolder = new UnitItemViewHolder(view);
                    break;
                }
                default:
                    break;
            }
        }
        // Any type index that forIndex cannot map gets an EmptyViewHolder, so the method never
        // returns null.
        if (viewHolder == null) {
            viewHolder = new EmptyViewHolder(parent);
        }
        return viewHolder;
    }

    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        ListViewType viewType = ListViewType.forIndex(holder.getItemViewType());
        if (viewType != null) {
            ListItem item = this.items.get(position);
            // Each cast matches the holder class createHolder built for the same type;
            // DOWNLOADED_ITEM_TITLE falls to default and gets no bind call.
            switch (viewType) {
                case DOWNLOADED_ITEM:
                    ((SpeechItemViewHolder)holder).bind(item.speech);
                    break;
                case MORE_DOWNLOADED_ITEM:
                    ((MoreItemViewHolder)holder).bind(item.moreCount);
                    break;
                case DOWNLOADED_UNIT:
                    ((UnitItemViewHolder)holder).bind(item.unit);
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
        ListItem item = this.items.get(position);
        // Ordinals run from 0 to 3 in declaration order. forIndex decodes them in both
        // createHolder and bindViewHolder, so both stay consistent as long as they share this
        // enum.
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

    private enum ListViewType {
        DOWNLOADED_ITEM_TITLE,
        DOWNLOADED_ITEM,
        MORE_DOWNLOADED_ITEM,
        DOWNLOADED_UNIT;

        public static ListViewType forIndex(int index) {
            ListViewType[] items = values();
            return index >= 0 && index < items.length ? items[index] : null;
        }
    }

    /**
     * Only the field matching type is set: speech for DOWNLOADED_ITEM, unit for DOWNLOADED_UNIT
     * and moreCount for MORE_DOWNLOADED_ITEM. The others keep null or 0, and bindViewHolder reads
     * only the matching one.
     */
    private static final class ListItem {
        private final ListViewType type;
        private SpeechDownloadItem speech;
        private SpeechDownloadAlbum unit;
        private int moreCount;

        ListItem(SpeechDownloadItem speech) {
            this.type = ListViewType.DOWNLOADED_ITEM;
            this.speech = speech;
        }

        ListItem(SpeechDownloadAlbum unit) {
            this.type = ListViewType.DOWNLOADED_UNIT;
            this.unit = unit;
        }

        public ListItem(int moreCount) {
            this.type = ListViewType.MORE_DOWNLOADED_ITEM;
            this.moreCount = moreCount;
        }

        /**
         * Used for the title row, which carries no data.
         */
        public ListItem(ListViewType type) {
            this.type = type;
        }
    }
}
