/*
 * Gives each of the ten listed Player.EventListener callbacks an empty body, so the concrete
 * listeners in this package override only the events they react to and inherit silent no-ops for
 * the rest. The class is abstract, so it is only used through a subclass.
 */
package com.veltadex.fanta.feature.globalplayer.controller.listeners;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Player;

/**
 * The default player event listener
 */
public abstract class DefaultPlayerListener implements Player.EventListener {

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Subclasses such as KeepAwakeListener call super here before their own logic; the body is
     * empty, so that call changes nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean b, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

}
