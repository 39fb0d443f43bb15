/*
 * Turns a snapshot of the shared PlayerController playlist into RecyclerView rows, each bound to a
 * GlobalPlayerItemHolder. refreshItems reads the current index, reported size, playback state and
 * play flag from the controller. When the current item's source type is "speech_album" it keeps
 * only entries from that item's album; otherwise it keeps every entry up to the reported size. It
 * also stores a highlight index and count, which callers read after a refresh to decide where to
 * scroll. The adapter listens to nothing itself, so refresh must be called from outside whenever
 * the player changes.
 */
package com.veltadex.fanta.feature.globalplayer.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.view.viewholder.GlobalPlayerItemHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放列表的适配器类
 */
public final class PlaylistAdapter extends RecyclerView.Adapter {

    /**
     * Per-row snapshot taken at refresh time; index is the entry's position in the full controller
     * playlist, which differs from the row position when album filtering drops entries.
     */
    private static final class PlaylistItem {

        @NonNull
        private final MediaItem media;

        private final boolean selected;

        private final int index;

        private final boolean playing;

        public PlaylistItem(@NonNull MediaItem media, boolean selected, int index, boolean playing) {
            this.media = media;
            this.selected = selected;
            this.index = index;
            this.playing = playing;
        }

    }

    /**
     * Replaced whole by refreshItems and never changed in place; it starts as an immutable empty
     * list, so the count is zero until the constructor's refresh.
     */
    @NonNull
    private List<PlaylistItem> items = Collections.emptyList();

    /**
     * Row position of the current item within items, not its playlist index.
     */
    private int highlightIndex = 0;

    /**
     * Holds the album match count in album mode; otherwise it holds the controller's reported
     * size, which can exceed items.size() when the list holds fewer entries.
     */
    private int highlightCount = 0;

    public PlaylistAdapter() {
        super();
        // Initialize items.
        refreshItems();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void refreshItems() {
        final int currentIndex = PlayerController.getInstance().getCurrentIndex();
        final int playlistSize = PlayerController.getInstance().getPlaylistSize();
        final int playbackState = PlayerController.getInstance().getPlaybackState();
        // The playing flag computed next is stamped on every row; an idle or ended state yields
        // false even when play-when-ready is set.
        final boolean playWhenReady = PlayerController.getInstance().isPlaying();
        // Playback state 2 is buffering, 3 is ready.
        final boolean playing = playWhenReady && (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY);
        final List<MediaItem> playlist = PlayerController.getInstance().getPlaylist();
        List<PlaylistItem> newItems;
        if (!ListUtils.isEmpty(playlist)) {
            newItems = new ArrayList<>();
            // 获取当前的 MediaItem 对象，以便进行特殊处理
            final MediaItem currentMedia = PlayerController.getInstance().getCurrentItem();
            // Album mode: rows are the subset of the playlist sharing the current item's album id.
            if (currentMedia != null && "speech_album".equals(currentMedia.getSourceType())) {
                int startIndex = -1;
                int count = 0;
                final String currentAlbumId = currentMedia.getMediaIdInfo().getAlbumId();
                if (currentAlbumId != null) {
                    final int size = playlist.size();
                    // The loop runs to the reported size, while the i < size guard stops reads
                    // past the list's real end, so extra reported indices are skipped.
                    for (int i = 0; i < playlistSize; ++i) {
                        if (i < size) {
                            final MediaItem media = playlist.get(i);
                            final String albumId = media.getMediaIdInfo().getAlbumId();
                            if (currentAlbumId.equals(albumId)) {
                                // selected compares playlist indices, so the current entry is
                                // still marked after filtering.
                                newItems.add(new PlaylistItem(media, i == currentIndex, i, playing));
                                count++;
                                if (startIndex == -1) {
                                    startIndex = i;
                                }
                            }
                        }
                    }
                }
                // Turns the playlist index into a row offset; e.g. album entries at 10 through 19
                // with current index 13 give highlightIndex 3 and highlightCount 10.
                this.highlightIndex = currentIndex - startIndex;
                this.highlightCount = count;
            } else {
                final int size = playlist.size();
                for (int i = 0; i < playlistSize; ++i) {
                    if (i < size) {
                        final MediaItem media = playlist.get(i);
                        newItems.add(new PlaylistItem(media, i == currentIndex, i, playing));
                    }
                }
                this.highlightIndex = currentIndex;
                this.highlightCount = playlistSize;
            }
        } else {
            newItems = Collections.emptyList();
            this.highlightIndex = 0;
            this.highlightCount = 0;
        }
        this.items = newItems;
    }

    /**
     * Rebuilds the snapshot before notifying so that rebinding reads the new list; a full notify
     * fits because the list is replaced, not edited.
     */
    public void refresh() {
        refreshItems();
        notifyDataSetChanged();
    }

    public int getHighlightIndex() {
        return this.highlightIndex;
    }

    public int getHighlightCount() {
        return this.highlightCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int viewIndex) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((GlobalPlayerItemHolder) viewHolder, viewIndex);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Stops the row's frame animation when its view leaves the window.
        releaseItemViewHolder((GlobalPlayerItemHolder) viewHolder);
    }

    @NonNull
    public GlobalPlayerItemHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new GlobalPlayerItemHolder(ViewInflater.inflate(R.layout.item_play_list_media_info, viewGroup, false));
    }

    public void bindItemViewHolder(@NonNull GlobalPlayerItemHolder viewHolder, int viewIndex) {
        final PlaylistItem playlistItem = this.items.get(viewIndex);
        // Passes the entry's playlist index, not viewIndex, to the holder.
        viewHolder.bind(playlistItem.media, playlistItem.selected, playlistItem.index, playlistItem.playing);
    }

    public void releaseItemViewHolder(@NonNull GlobalPlayerItemHolder viewHolder) {
        viewHolder.stopFrameAnimation();
    }

}
