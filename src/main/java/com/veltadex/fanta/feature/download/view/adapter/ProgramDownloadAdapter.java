/*
 * Shows the programs or courses a user can pick for download, one CourseraItemViewHolder row each,
 * all from the same layout. loadItems copies each LectureDownloadInfo from the presenter into a
 * ProgramItem, along with whether it is selected and whether its lecture is playing at that
 * moment. refresh rebuilds the copy and redraws the list. isSelectable is read from the presenter
 * on each bind, so it is live; selected and playing change only when refresh runs.
 */
package com.veltadex.fanta.feature.download.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.LectureDownloadInfo;
import com.veltadex.fanta.feature.download.view.selection.CourseraUnitSelection;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.viewholder.CourseraItemViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择下载项目 / 课程.
 */
public final class ProgramDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Rows in presenter.getUnits() order, cleared and refilled by every loadItems.
     */
    private final List<ProgramItem> items = new ArrayList<>();

    private final CourseraUnitSelection presenter;

    private final int columns;

    public ProgramDownloadAdapter(final CourseraUnitSelection presenter, final int columns) {
        this.presenter = presenter;
        this.columns = columns;
        this.loadItems();
    }

    private void loadItems() {
        this.items.clear();
        final List<LectureDownloadInfo> programs = this.presenter.getUnits();
        if (!ListUtils.isEmpty(programs)) {
            for (int i = 0; i < programs.size(); i++) {
                final LectureDownloadInfo program = programs.get(i);
                final ProgramItem item = new ProgramItem();
                item.program = program;
                // The presenter has to implement DownloadSelection too, or this cast throws
                // ClassCastException.
                item.selected = ((DownloadSelection) this.presenter).isSelected(program.getId());
                // Looks up playback by the lecture id, not by the download id used for selection
                // above.
                item.playing = PlaybackStateChecker.isLecturePlaying(program.getLectureId());
                item.showDivider = true;
                this.items.add(item);
            }
            // Removes the divider from the last row only. Two programs give a divider under row 0
            // alone.
            if (!ListUtils.isEmpty(this.items)) {
                this.items.get(this.items.size() - 1).showDivider = false;
            }
        }
    }

    /**
     * Call after selection or playback changes. Every visible row is rebound because no
     * single-item change is reported.
     */
    public void refresh() {
        this.loadItems();
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CourseraItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new CourseraItemViewHolder(ViewInflater.inflate(R.layout.item_download_unit_item, parent, false), this.columns);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder always returns CourseraItemViewHolder.
        this.onBindViewHolder((CourseraItemViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull final CourseraItemViewHolder viewHolder, final int position) {
        final ProgramItem item = items.get(position);
        viewHolder.bind(
                item.program,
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

    private class ProgramItem {

        private LectureDownloadInfo program;

        private boolean selected;

        private boolean playing;

        private boolean showDivider;

    }

}
