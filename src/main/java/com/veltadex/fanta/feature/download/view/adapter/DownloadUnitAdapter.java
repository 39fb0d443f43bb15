/*
 * Shows the small-class lessons a user can pick for download, using the presenter's sorted order
 * and binding each row with SmallClassItemViewHolder. loadItems turns each LessonItem into a
 * UnitItem that records its selected and playing state when the list is loaded. refresh rebuilds
 * these rows and redraws. Selectability is taken from the presenter at bind time, so it is live;
 * the row flags are only as current as the last refresh.
 */
package com.veltadex.fanta.feature.download.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.LessonItem;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.selection.SmallClassFeed;
import com.veltadex.fanta.feature.download.view.viewholder.SmallClassItemViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择下载单元.
 */
public final class DownloadUnitAdapter extends RecyclerView.Adapter {

    /**
     * Rows in getSortedUnits order, replaced as a whole on every loadItems.
     */
    private final List<UnitItem> items = new ArrayList<>();

    private final SmallClassFeed presenter;

    private final int columns;

    public DownloadUnitAdapter(final SmallClassFeed presenter, final int columns) {
        this.presenter = presenter;
        this.columns = columns;
        this.loadItems();
    }

    private void loadItems() {
        this.items.clear();
        // Sorting is the presenter's job; this adapter keeps the order it is given.
        final List<LessonItem> lessons = this.presenter.getSortedUnits();
        if (!ListUtils.isEmpty(lessons)) {
            for (int i = 0; i < lessons.size(); i++) {
                final LessonItem lesson = lessons.get(i);
                final UnitItem item = new UnitItem();
                item.unit = lesson;
                // Needs the presenter to implement DownloadSelection as well as SmallClassFeed,
                // otherwise the cast throws.
                item.selected = ((DownloadSelection) this.presenter).isSelected(lesson.getId());
                item.playing = PlaybackStateChecker.isClassLessonPlaying(lesson.getLessonId());
                item.showDivider = true;
                this.items.add(item);
            }
            // Clears the divider on the final row only. Four lessons give dividers under rows 0, 1
            // and 2.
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
    public SmallClassItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new SmallClassItemViewHolder(ViewInflater.inflate(R.layout.item_download_unit_item, parent, false), this.columns);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // Safe only because onCreateViewHolder always returns SmallClassItemViewHolder.
        this.onBindViewHolder((SmallClassItemViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull final SmallClassItemViewHolder viewHolder, final int position) {
        final UnitItem item = this.items.get(position);
        viewHolder.bind(item.unit,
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

    private class UnitItem {

        private LessonItem unit;

        private boolean selected;

        private boolean playing;

        private boolean showDivider;

    }

}
