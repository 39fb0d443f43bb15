/*
 * Keeps a PlayerEntryView in step with the player. Timeline, track and position changes update its
 * image from the current item, state changes switch it between its playing, paused and default
 * looks, and errors show it as paused. A missing or completed item leaves the image untouched on
 * those events and resets the view to its default look when the state is refreshed.
 */
package com.veltadex.fanta.feature.globalplayer.controller.listeners;

import android.view.View;

import android.support.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.fanta.common.view.customview.PlayerEntryView;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media2.PlaceholderItem;

/**
 * Update the play image.
 */
public final class PlayerEntryListener extends DefaultPlayerListener {

    @NonNull
    private final PlayerEntryView entryView;

    public PlayerEntryListener(@NonNull PlayerEntryView entryView) {
        this.entryView = entryView;
    }

    /* DefaultPlayerListener */

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // The same image update runs on timeline, track and discontinuity events, so the view
        // follows whichever of them reports the new item first.
        final MediaItem model = PlayerController.getInstance().getCurrentItem();
        if (model != null && !model.isCompleted()) {
            entryView.setPlayingImg(model.getSourceName());
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        final MediaItem model = PlayerController.getInstance().getCurrentItem();
        if (model != null && !model.isCompleted()) {
            entryView.setPlayingImg(model.getSourceName());
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The callback arguments are ignored here; refreshPlayingState reads everything again from
        // PlayerController.
        refreshPlayingState();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        entryView.showPaused();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        final MediaItem model = PlayerController.getInstance().getCurrentItem();
        if (model != null && !model.isCompleted()) {
            entryView.setPlayingImg(model.getSourceName());
        }
    }

    /* Public Methods */

    // playback states: 1 idle, 2 buffering, 3 ready, 4 ended
    public void refreshPlayingState() {
        // Public, so the owner can resync the view outside player events. A null or completed item
        // resets the view and returns before any image is set.
        final MediaItem model = PlayerController.getInstance().getCurrentItem();
        if (model == null || model.isCompleted()) {
            entryView.showDefault();
            return;
        }
        // show is called only when the view is not already visible.
        if (entryView.getVisibility() != View.VISIBLE) {
            entryView.show();
        }
        final boolean isPlaying = PlayerController.getInstance().isPlaying();
        final int playbackState = PlayerController.getInstance().getPlaybackState();
        if (playbackState == Player.STATE_IDLE) {
            entryView.showPaused();
        } else if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
            if (isPlaying) {
                entryView.showPlaying();
            } else {
                entryView.showPaused();
                // Each refresh that finds a buffering or ready player not playing posts a new
                // PlaceholderItem, so repeated refreshes while paused post one every time.
                RxBus.post(new PlaceholderItem());
            }
        } else if (playbackState == Player.STATE_ENDED) {
            entryView.showPaused();
        }
        // The image is set last, after the state look, for every state including idle and ended.
        entryView.setPlayingImg(model.getSourceName());
    }

}
