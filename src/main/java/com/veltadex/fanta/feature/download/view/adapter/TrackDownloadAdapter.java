/*
 * Shows the small-course lessons a user can pick for download, each bound by CourseItemViewHolder
 * from the same row layout. loadItems snapshots every LessonDownloadInfo from the presenter into a
 * TrackItem, with its selected and playing state at load time. refresh takes a new snapshot and
 * redraws the list. isSelectable is read from the presenter when rows are bound, so it follows the
 * presenter directly, while selected and playing wait for the next refresh.
 */
package com.veltadex.fanta.feature.download.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.LessonDownloadInfo;
import com.veltadex.fanta.feature.download.view.selection.ColumnUnitSelection;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.viewholder.CourseItemViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择下载小课.
 */
public final class TrackDownloadAdapter extends RecyclerView.Adapter {

    /**
     * One TrackItem per unit in presenter order, rebuilt as a whole on every loadItems.
     */
    private final List<TrackItem> items = new ArrayList<>();

    private final ColumnUnitSelection presenter;

    private final int columns;

    public TrackDownloadAdapter(final ColumnUnitSelection presenter, final int columns) {
        this.presenter = presenter;
        this.columns = columns;
        this.loadItems();
    }

    private void loadItems() {
        this.items.clear();
        final List<LessonDownloadInfo> tracks = this.presenter.getUnits();
        if (!ListUtils.isEmpty(tracks)) {
            for (int i = 0; i < tracks.size(); i++) {
                final LessonDownloadInfo track = tracks.get(i);
                final TrackItem item = new TrackItem();
                item.track = track;
                // Relies on the presenter also implementing DownloadSelection; otherwise this cast
                // throws.
                item.selected = ((DownloadSelection) this.presenter).isSelected(track.getId());
                // Playback is checked by lesson id, while selection above uses the download id.
                item.playing = PlaybackStateChecker.isLessonPlaying(track.getLessonId());
                item.showDivider = true;
                this.items.add(item);
            }
            // Only the final row drops its divider. Five tracks give dividers under rows 0 to 3.
            if (!ListUtils.isEmpty(this.items)) {
                this.items.get(this.items.size() - 1).showDivider = false;
            }
        }
    }

    public void refresh() {
        this.loadItems();
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CourseItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new CourseItemViewHolder(ViewInflater.inflate(R.layout.item_download_unit_item, parent, false), this.columns);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // CourseItemViewHolder is the only holder onCreateViewHolder creates, so the cast holds.
        this.onBindViewHolder((CourseItemViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull final CourseItemViewHolder viewHolder, final int position) {
        final TrackItem item = items.get(position);
        viewHolder.bind(item.track,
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

    private class TrackItem {

        private LessonDownloadInfo track;

        private boolean selected;

        private boolean playing;

        private boolean showDivider;

    }

}
