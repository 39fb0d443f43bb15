/*
 * When the player switches tracks, looks up a saved break position for the new current item and
 * seeks there if one exists. It then records the start point for analytics and posts the item on
 * RxBus wrapped in a SpeechItemHolder.
 */
package com.veltadex.fanta.feature.globalplayer.controller.listeners;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media2.SpeechItemHolder;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;

import java.util.List;

/**
 * Listens for progress of playing.
 */
public final class PlayProgressListener extends DefaultPlayerListener {

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        final int currentIndex = PlayerController.getInstance().getCurrentIndex();
        final int playlistSize = PlayerController.getInstance().getPlaylistSize();
        // Both the controller's playlist size and the fetched list's own size are checked, and an
        // empty list returns early. This guards the lookup below against an index past the end of
        // either one.
        if (currentIndex < playlistSize) {
            final List<MediaItem> models = PlayerController.getInstance().getPlaylist();
            if (ListUtils.isEmpty(models) || currentIndex >= models.size()) {
                return;
            }
            final MediaItem model = models.get(currentIndex);
            final long playedDuration = MediaBreakRecorder.getInstance()
                    .getPosition(model.getDescription());
            // A saved position of 0 or less counts as no record, so there is no seek and analytics
            // start from 0. A stored 42000, by contrast, seeks to 42000 and reports 42000 as the
            // start.
            if (playedDuration > 0) {
                PlayerController.getInstance().seekToPosition(playedDuration);
                PlayerEvents.trackResume(model, playedDuration);
                PlayerEvents.setSource(model.getDescription());
                PlayerEvents.setStartMillis(playedDuration);
            } else {
                PlayerEvents.trackResume(model, 0L);
                PlayerEvents.setSource(model.getDescription());
                PlayerEvents.setStartMillis(0L);
            }
            RxBus.post(new SpeechItemHolder(model));
        }
    }

}
