/*
 * Shows the album units a user can pick for download, one row each, all built from the same layout
 * and bound by ColumnItemViewHolder. loadItems copies each unit from the presenter into an
 * AlbumItem, together with whether it is selected and whether it is playing at that moment.
 * refresh repeats that copy and redraws the list. Selected and playing change only on refresh,
 * while isSelectable and the column id are read from the presenter each time a row is bound.
 */
package com.veltadex.fanta.feature.download.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.ArticleDownloadInfo;
import com.veltadex.fanta.feature.download.view.selection.ColumnDownloadSelection;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.viewholder.ColumnItemViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择下载专辑.
 */
public final class AlbumDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Rows in the order given by presenter.getUnits(). loadItems rebuilds the whole list; nothing
     * edits it in place.
     */
    private final List<AlbumItem> items = new ArrayList<>();

    private final ColumnDownloadSelection presenter;

    /**
     * Handed unchanged to every view holder this adapter creates.
     */
    private final int columns;

    public AlbumDownloadAdapter(final ColumnDownloadSelection presenter, final int columns) {
        this.presenter = presenter;
        this.columns = columns;
        this.loadItems();
    }

    private void loadItems() {
        this.items.clear();
        final List<ArticleDownloadInfo> albums = this.presenter.getUnits();
        if (!ListUtils.isEmpty(albums)) {
            for (int i = 0; i < albums.size(); i++) {
                final ArticleDownloadInfo album = albums.get(i);
                final AlbumItem item = new AlbumItem();
                item.album = album;
                // The presenter must also implement DownloadSelection, or this cast throws
                // ClassCastException.
                item.selected = ((DownloadSelection) this.presenter).isSelected(album.getId());
                item.playing = PlaybackStateChecker.isArticlePlaying(album.getArticleId());
                item.showDivider = true;
                this.items.add(item);
            }
            // Only the last row loses its divider. With three albums, rows 0 and 1 show one and
            // row 2 does not.
            if (!ListUtils.isEmpty(this.items)) {
                this.items.get(this.items.size() - 1).showDivider = false;
            }
        }
    }

    /**
     * Call this after selection or playback changes. notifyDataSetChanged rebinds every visible
     * row because no finer change is reported.
     */
    public void refresh() {
        this.loadItems();
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColumnItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ColumnItemViewHolder(ViewInflater.inflate(R.layout.item_download_unit_item, parent, false), this.columns);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // RecyclerView calls this overload. The cast holds because onCreateViewHolder only creates
        // ColumnItemViewHolder, and the call then resolves to the typed overload below.
        this.onBindViewHolder((ColumnItemViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull final ColumnItemViewHolder viewHolder, final int position) {
        final AlbumItem item = items.get(position);
        viewHolder.bind(item.album,
                this.presenter.getColumnId(),
                this.presenter.isSelectable(),
                item.selected,
                item.playing,
                item.showDivider
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class AlbumItem {

        private ArticleDownloadInfo album;

        private boolean selected;

        private boolean playing;

        private boolean showDivider;

    }

}
