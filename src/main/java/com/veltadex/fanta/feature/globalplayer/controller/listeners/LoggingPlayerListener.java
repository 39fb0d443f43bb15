/*
 * Writes one debug line, always under the same tag, for each player event it overrides, and turns
 * the integer playback states, repeat modes and error types into their constant names. In those
 * three callbacks a value that matches no branch logs nothing. The shuffle and seek callbacks keep
 * their empty inherited bodies and are never logged.
 */
package com.veltadex.fanta.feature.globalplayer.controller.listeners;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.fanta.common.DebugLog;

import java.util.Locale;

/**
 * Logging.
 */
public final class LoggingPlayerListener extends DefaultPlayerListener {

    /* DefaultPlayerListener */

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Only the period and window counts of the timeline are logged; the manifest and reason
        // arguments are ignored.
        DebugLog.debugTag("LoggingPlayerEventListener", "onTimelineChanged:"
                + " periodCount = " + timeline.getPeriodCount()
                + ", windowCount = " + timeline.getWindowCount());
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Logged without detail; the track groups and selections are not inspected.
        DebugLog.debugTag("LoggingPlayerEventListener", "onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        DebugLog.debugTag("LoggingPlayerEventListener", "onLoadingChanged:"
                + " isLoading = " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each of the four states has its own branch, so the log shows the constant name rather
        // than a number. Any other value falls through silently.
        if (playbackState == Player.STATE_IDLE) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onPlayerStateChanged:"
                    + " playWhenReady = " + playWhenReady + ", playbackState = STATE_IDLE");
        } else if (playbackState == Player.STATE_BUFFERING) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onPlayerStateChanged:"
                    + " playWhenReady = " + playWhenReady + ", playbackState = STATE_BUFFERING");
        } else if (playbackState == Player.STATE_READY) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onPlayerStateChanged:"
                    + " playWhenReady = " + playWhenReady + ", playbackState = STATE_READY");
        } else if (playbackState == Player.STATE_ENDED) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onPlayerStateChanged:"
                    + " playWhenReady = " + playWhenReady + ", playbackState = STATE_ENDED");
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Repeat modes follow the same pattern: off, one and all each log their name, and other
        // values log nothing.
        if (repeatMode == Player.REPEAT_MODE_OFF) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onRepeatModeChanged:"
                    + " repeatMode = REPEAT_MODE_OFF");
        } else if (repeatMode == Player.REPEAT_MODE_ONE) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onRepeatModeChanged:"
                    + " repeatMode = REPEAT_MODE_ONE");
        } else if (repeatMode == Player.REPEAT_MODE_ALL) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onRepeatModeChanged:"
                    + " repeatMode = REPEAT_MODE_ALL");
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Each branch calls only the exception getter that matches the error's type, so the
        // printed cause belongs to that type. An error of any other type writes no line.
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onPlayerError:"
                    + " errorType = TYPE_SOURCE, error = " + error.getSourceException().toString());
        } else if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onPlayerError:"
                    + " errorType = TYPE_RENDERER, error = " + error.getRendererException().toString());
        } else if (error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
            DebugLog.debugTag("LoggingPlayerEventListener", "onPlayerError:"
                    + " errorType = TYPE_UNEXPECTED,"
                    + "error = " + error.getUnexpectedException().toString());
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // The discontinuity reason is not included in the message.
        DebugLog.debugTag("LoggingPlayerEventListener", "onPositionDiscontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // The message is formatted with the default locale, so where the decimal separator is a
        // comma a speed of 1.5 prints as 1,500000. %f always gives six decimal places.
        DebugLog.debugTag("LoggingPlayerEventListener", String.format(Locale.getDefault(),
                "onPlaybackParametersChanged: playbackParameters = (speed: %f, pitch: %f)",
                playbackParameters.speed, playbackParameters.pitch));
    }

}
