/*
 * Closes playlist items as the player leaves them. On a track change it closes the previous item,
 * and when playback ends it closes the current one. Closing clears the item's break record, sets
 * its download progress to 100 and posts it on RxBus. Speech items also update a separate speech
 * recorder. A paused, ready player near the end of a completed first entry posts a MediaHolder,
 * and errors make both recorders save their progress.
 */
package com.veltadex.fanta.feature.globalplayer.controller.listeners;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media2.MediaHolder;
import com.veltadex.fanta.feature.globalplayer.media2.MediaItemHolder;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;

import java.util.List;

/**
 * Records an item as finished once playback moves past it.
 */
public final class PlaybackAdvanceListener extends DefaultPlayerListener {

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        final int currentIndex = PlayerController.getInstance().getCurrentIndex();
        final int playlistSize = PlayerController.getInstance().getPlaylistSize();
        final long playedDuration = PlayerController.getInstance().getCurrentPosition();
        if (currentIndex < playlistSize) {
            final List<MediaItem> models = PlayerController.getInstance().getPlaylist();
            if (ListUtils.isEmpty(models)) {
                return;
            }
            // The previous item counts as finished only when one exists (currentIndex above 0) and
            // the position is positive. For example, moving from item 0 to item 1 closes item 0,
            // but a change that lands on index 0 closes nothing.
            if (playedDuration > 0 && currentIndex > 0 && currentIndex < models.size()) {
                final MediaItem model = models.get(currentIndex - 1);
                MediaBreakRecorder.getInstance().removeRecord(model.getDescription());
                MediaBreakRecorder.getInstance().updateDownloadProgress(model, 100);
                RxBus.post(new MediaItemHolder(model));
                if ("speech".equals(model.getSourceType())) {
                    // For speech items, the index just reached is stored under the finished item's
                    // source id.
                    SpeechBreakRecorder.getInstance().upsertRecord(model.getSourceId(), currentIndex);
                }
            }
        }
    }

    // playback states: 3 ready, 4 ended
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Ended closes the current item rather than the previous one. For speech items it deletes
        // the record instead of updating it.
        if (playbackState == Player.STATE_ENDED) {
            final int currentIndex = PlayerController.getInstance().getCurrentIndex();
            if (currentIndex < PlayerController.getInstance().getPlaylistSize()) {
                final List<MediaItem> models = PlayerController.getInstance().getPlaylist();
                if (ListUtils.isEmpty(models)) {
                    return;
                }
                if (currentIndex < models.size()) {
                    final MediaItem model = models.get(currentIndex);
                    MediaBreakRecorder.getInstance().removeRecord(model.getDescription());
                    MediaBreakRecorder.getInstance().updateDownloadProgress(model, 100);
                    RxBus.post(new MediaItemHolder(model));
                    if ("speech".equals(model.getSourceType())) {
                        SpeechBreakRecorder.getInstance().removeRecord(model.getSourceId());
                    }
                }
            }
        } else if (playbackState == Player.STATE_READY && !playWhenReady) {
            final List<MediaItem> models = PlayerController.getInstance().getPlaylist();
            if (ListUtils.isEmpty(models)) {
                return;
            }
            // Only the first playlist entry is checked here, whatever the current index is.
            final MediaItem model = models.get(0);
            if (model.isCompleted()) {
                final long duration = PlayerController.getInstance().getDuration();
                final long playedDuration = PlayerController.getInstance().getCurrentPosition();
                // This is played >= 90% of duration in integer arithmetic. Duration 200000 and
                // played 180000 give 1800000 >= 1800000, so the holder is posted. The zero check
                // matters because with a zero duration the test would pass for any non-negative
                // position.
                if (duration != 0 && 10 * playedDuration >= 9 * duration) {
                    RxBus.post(new MediaHolder(model));
                }
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // On error both recorders save their progress, and the resume session is reported as
        // stopped.
        MediaBreakRecorder.getInstance().saveProgress();
        SpeechBreakRecorder.getInstance().saveProgress();
        StopPlayEvents.trackResumeStop();
    }

}
