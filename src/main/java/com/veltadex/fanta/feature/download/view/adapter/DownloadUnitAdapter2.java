/*
 * Adapts a SpeechFeed into a RecyclerView list of download rows. rebuildItems copies the feed's
 * speech unit, its selected flag and its playing flag into DownloadItem rows. onBindViewHolder
 * then passes those values, plus the feed's current selectable flag, to SpeechUnitItemViewHolder.
 * Selection and playback changes only appear after refresh, which rebuilds the rows and notifies
 * the whole data set.
 */
package com.veltadex.fanta.feature.download.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.VoiceDownloadBundle;
import com.veltadex.fanta.feature.download.view.selection.SpeechFeed;
import com.veltadex.fanta.feature.download.view.viewholder.SpeechUnitItemViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;

import java.util.ArrayList;
import java.util.List;

public final class DownloadUnitAdapter2 extends RecyclerView.Adapter<SpeechUnitItemViewHolder> {

    /**
     * Per-row snapshot taken at rebuild time; selected and playing are not read again when a row
     * is bound.
     */
    private class DownloadItem {
        private VoiceDownloadBundle unit;
        private boolean selected;
        private boolean playing;
        private boolean divider;
    }

    private final SpeechFeed store;
    private final int mode;
    private final List<DownloadItem> items;

    public DownloadUnitAdapter2(SpeechFeed store, int mode) {
        this.items = new ArrayList<>();
        this.store = store;
        this.mode = mode;
        rebuildItems();
    }

    /**
     * Builds at most one row, and none when the feed has no speech unit. Selection is looked up by
     * the unit's title and playback state by its cover value.
     */
    private void rebuildItems() {
        items.clear();
        VoiceDownloadBundle speechUnit = store.getSpeechUnit();
        if (null != speechUnit) {
            DownloadItem item = new DownloadItem();
            item.unit = speechUnit;
            item.selected = store.isSelected(speechUnit.getTitle());
            item.playing = PlaybackStateChecker.isPlayingSpeech(speechUnit.getCover());
            item.divider = true;
            items.add(item);
        }

        // the last item shows no divider
        if (!ListUtils.isEmpty(items)) {
            // With only one possible row, the divider set above is always cleared here, so that
            // row never draws one.
            items.get(items.size() - 1).divider = false;
        }
    }

    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public SpeechUnitItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(R.layout.item_download_unit_item, parent, false);
        // Every view holder gets the same mode given to the constructor.
        return new SpeechUnitItemViewHolder(view, mode);
    }

    @Override
    public void onBindViewHolder(@NonNull SpeechUnitItemViewHolder holder, int position) {
        DownloadItem item = items.get(position);
        // The selectable flag is read from the store at bind time, unlike the selected and playing
        // flags captured in rebuildItems.
        holder.bind(item.unit, store.isSelectable(), item.selected, item.playing, item.divider);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
