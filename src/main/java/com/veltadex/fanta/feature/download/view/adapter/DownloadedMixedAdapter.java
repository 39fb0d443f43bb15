/*
 * Builds one flat list for the downloads page from two sections. The first holds downloaded feeds
 * under a title row and ends with an entry carrying the completed count; the download units
 * follow. Each FeedItem records a ViewType, and that type's ordinal is the int RecyclerView passes
 * back to onCreateViewHolder to choose a layout and holder. Because of this, loadItems,
 * getItemViewType and both switches must agree on which type goes with which payload. All data
 * comes from the DownloadUnitList presenter when loadItems runs, and refresh repeats that load and
 * redraws.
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
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.view.selection.DownloadUnitList;
import com.veltadex.fanta.feature.download.view.utils.PlayableChecker;
import com.veltadex.fanta.feature.download.view.viewholder.BlankViewHolder;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadFeedViewHolder;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadUnitViewHolder;
import com.veltadex.fanta.feature.download.view.viewholder.MoreViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载模块.
 *
 * - 已下载的节目.
 * - 下载单元.
 */
public final class DownloadedMixedAdapter extends RecyclerView.Adapter {

    /**
     * Example order: 2 feeds and 3 units give title, feed, feed, count entry, unit, unit, unit,
     * which is positions 0 to 6.
     */
    private final List<FeedItem> items = new ArrayList<>();

    private final DownloadUnitList presenter;

    private final int columns;

    public DownloadedMixedAdapter(@NonNull final DownloadUnitList presenter, final int columns) {
        this.presenter = presenter;
        this.columns = columns;
        this.loadItems();
    }

    private void loadItems() {
        this.items.clear();

        final List<ModuleDownloadInfo> feeds = this.presenter.getFeeds();
        if (!ListUtils.isEmpty(feeds)) {
            // The title and the count entry are added only when there are feeds. With no feeds,
            // the list holds only unit rows.
            this.items.add(new FeedItem(ViewType.DOWNLOADED_FEED_TITLE));
            for (int i = 0; i < feeds.size(); i++) {
                final ModuleDownloadInfo feed = feeds.get(i);
                // Each feed row's downloaded flag is whatever PlayableChecker.isPlayable reports
                // for that feed.
                final boolean downloaded = PlayableChecker.isPlayable(feed);
                this.items.add(new FeedItem(feed, downloaded));
            }
            // Uses the long constructor, so the completed count travels in the id field and
            // reaches MoreViewHolder.bindCount.
            this.items.add(new FeedItem(this.presenter.getCompletedCount()));
        }

        final List<UnitDownloadInfo> units = this.presenter.getUnits();
        if (!ListUtils.isEmpty(units)) {
            for (int i = 0; i < units.size(); i++) {
                this.items.add(new FeedItem(units.get(i)));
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
        final ViewType view = ViewType.fromOrdinal(viewType);
        if (view != null) {
            switch (view) {
                case DOWNLOADED_FEED_TITLE:
                    // The title row is static layout; onBindViewHolder has no case for it, so
                    // nothing is bound.
                    return new BlankViewHolder(ViewInflater.inflate(R.layout.item_downloaded_title, parent, false));
                case DOWNLOADED_FEED:
                    return new DownloadFeedViewHolder(ViewInflater.inflate(R.layout.item_downloaded, parent, false), this.columns);
                case ALL_DOWNLOADED_FEED_ENTRY:
                    return new MoreViewHolder(ViewInflater.inflate(R.layout.item_downloaded_more, parent, false));
                case DOWNLOAD_UNIT_FEED:
                    return new DownloadUnitViewHolder(ViewInflater.inflate(R.layout.item_downloaded_unit, parent, false), this.columns);
                default:
                    break;
            }
        }
        // Fallback for any int that fromOrdinal cannot map.
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        this.onBindViewHolder((BaseRecyclerHolder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull final BaseRecyclerHolder viewHolder, final int position) {
        final ViewType viewType = ViewType.fromOrdinal(viewHolder.getItemViewType());
        if (viewType != null) {
            // A FeedItem fills only the fields of its own type, so each case reads just those. On
            // other rows, feed or unit is null.
            final FeedItem item = this.items.get(position);
            switch (viewType) {
                case DOWNLOADED_FEED:
                    final DownloadFeedViewHolder downloadFeedViewHolder = (DownloadFeedViewHolder) viewHolder;
                    downloadFeedViewHolder.bindSimple(item.feed, item.downloaded);
                    break;
                case DOWNLOAD_UNIT_FEED:
                    final DownloadUnitViewHolder downloadUnitViewHolder = (DownloadUnitViewHolder) viewHolder;
                    downloadUnitViewHolder.bind(item.unit);
                    break;
                case ALL_DOWNLOADED_FEED_ENTRY:
                    final MoreViewHolder moreViewHolder = (MoreViewHolder) viewHolder;
                    moreViewHolder.bindCount(item.id);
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
        return items.get(position).type.ordinal();
    }

    /**
     * One list row. The constructor used sets type and its own payload; the other fields keep
     * their defaults.
     */
    private static final class FeedItem {

        private final ViewType type;

        private ModuleDownloadInfo feed;

        private UnitDownloadInfo unit;

        private boolean downloaded;

        private long id;

        FeedItem(final ModuleDownloadInfo feed, boolean downloaded) {
            this.type = ViewType.DOWNLOADED_FEED;
            this.feed = feed;
            this.downloaded = downloaded;
        }

        FeedItem(final UnitDownloadInfo unit) {
            this.type = ViewType.DOWNLOAD_UNIT_FEED;
            this.unit = unit;
        }

        public FeedItem(final long id) {
            this.type = ViewType.ALL_DOWNLOADED_FEED_ENTRY;
            this.id = id;
        }

        /**
         * For rows with no payload, which here is only the title row.
         */
        public FeedItem(final ViewType type) {
            this.type = type;
        }

    }

    /**
     * Ordinals are the view-type ints given to RecyclerView. Reordering the constants changes
     * those ints, but the mapping stays consistent because both directions go through this enum.
     */
    private enum ViewType {
        DOWNLOADED_FEED_TITLE,
        DOWNLOADED_FEED,
        ALL_DOWNLOADED_FEED_ENTRY,
        DOWNLOAD_UNIT_FEED;

        public static ViewType fromOrdinal(final int ordinal) {
            final ViewType[] values = ViewType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }
    }

}
