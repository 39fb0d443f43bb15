/*
 * Lists downloaded ModuleDownloadInfo feeds, one DownloadFeedViewHolder row each. For each feed,
 * loadItems stores a playing flag taken from PlayableChecker.isPlayable. It also stores a
 * downloaded flag, which is the presenter's selection state when selection is on and false when it
 * is off. The kind of each row passes to RecyclerView as a ViewType ordinal: getItemViewType
 * returns it, and both onCreateViewHolder and onBindViewHolder turn it back with fromOrdinal.
 * refresh rebuilds the rows and redraws them all.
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
import com.veltadex.fanta.feature.download.view.selection.FeedSelection;
import com.veltadex.fanta.feature.download.view.utils.PlayableChecker;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadFeedViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载节目.
 */
public final class DownloadedFeedAdapter extends RecyclerView.Adapter {

    private final List<DownloadedFeedItem> items = new ArrayList<>();

    private final FeedSelection presenter;

    private final int columns;

    public DownloadedFeedAdapter(final FeedSelection presenter, final int columns) {
        this.presenter = presenter;
        this.columns = columns;
        this.loadItems();
    }

    private void loadItems() {
        this.items.clear();
        final List<ModuleDownloadInfo> feeds = this.presenter.getFeeds();
        if (!ListUtils.isEmpty(feeds)) {
            for (int i = 0; i < feeds.size(); i++) {
                final ModuleDownloadInfo feed = feeds.get(i);
                final boolean playing = PlayableChecker.isPlayable(feed);
                boolean downloaded = false;
                // With selection off the flag stays false. If the presenter later becomes
                // selectable, rows show no selection until refresh runs loadItems again.
                if (this.presenter.isSelectable()) {
                    downloaded = this.presenter.isSelected(feed.getId());
                }
                this.items.add(new DownloadedFeedItem(feed, playing, downloaded));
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
        // An int with no matching constant gives null here and falls through to EmptyViewHolder
        // instead of throwing.
        final ViewType view = ViewType.fromOrdinal(viewType);
        if (view != null) {
            switch (view) {
                case DOWNLOADED_FEED:
                    return new DownloadFeedViewHolder(ViewInflater.inflate(R.layout.item_downloaded, parent, false), this.columns);
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because every holder created above is a BaseRecyclerHolder.
        this.onBindViewHolder((BaseRecyclerHolder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull final BaseRecyclerHolder viewHolder, final int position) {
        // The type comes from the holder, so the cast in each case matches the holder that
        // onCreateViewHolder built for that type.
        final ViewType viewType = ViewType.fromOrdinal(viewHolder.getItemViewType());
        if (viewType != null) {
            final DownloadedFeedItem item = items.get(position);
            switch (viewType) {
                case DOWNLOADED_FEED:
                    final DownloadFeedViewHolder holder = (DownloadFeedViewHolder) viewHolder;
                    // isSelectable is read live, while downloaded and playing come from the last
                    // loadItems.
                    holder.bindItem(item.feed, this.presenter.isSelectable(), item.downloaded, item.playing);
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
        // Every row here is DOWNLOADED_FEED, so this always returns 0.
        return items.get(position).type.ordinal();
    }

    private static final class DownloadedFeedItem {

        /**
         * The same for every instance; getItemViewType reads it.
         */
        private final ViewType type = ViewType.DOWNLOADED_FEED;

        private final ModuleDownloadInfo feed;

        private boolean playing;

        private boolean downloaded;

        DownloadedFeedItem(final ModuleDownloadInfo feed, final boolean playing, final boolean downloaded) {
            this.feed = feed;
            this.playing = playing;
            this.downloaded = downloaded;
        }

    }

    private enum ViewType {
        DOWNLOADED_FEED;

        /**
         * Maps a view-type int back to its constant. Any value outside 0 to values().length - 1,
         * such as -1 or 1 here, gives null.
         */
        public static ViewType fromOrdinal(final int ordinal) {
            final ViewType[] values = ViewType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }
    }

}
