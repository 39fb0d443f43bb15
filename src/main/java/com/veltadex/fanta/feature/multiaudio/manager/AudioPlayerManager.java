/*
 * Keeps at most one MediaPlayer alive: play stops and releases the previous player before it
 * creates its own. Every end path (completion, error, failed start, stop) goes through release,
 * which also cancels the progress task. The listener is read at each callback, so replacing it
 * also affects the file already playing.
 */
package com.veltadex.fanta.feature.multiaudio.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one recorded file at a time with MediaPlayer and reports start, progress (every 100 ms),
 * completion and errors to the one listener, under the key the file was played with.
 */
public final class AudioPlayerManager {

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();
    private static final long PROGRESS_INTERVAL_MS = 100L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String currentKey;
    private PlaybackListener playbackListener;

    /**
     * Reports MediaPlayer's duration and position in ms, then posts itself again. The loop ends
     * once the player is released or no longer playing.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (playbackListener != null) {
                    playbackListener.onProgress(currentKey, player.getDuration(), player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play(final String key, String path) {
        // Without this stop, a second play would leave the first player sounding and its progress
        // task queued.
        stop();
        currentKey = key;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The listeners report the captured key, not currentKey, which a later play
                    // may have replaced.
                    release();
                    if (playbackListener != null) {
                        playbackListener.onComplete(key);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    if (playbackListener != null) {
                        playbackListener.onError(key, "error " + what);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not follow it
                    // with onCompletion.
                    return true;
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (playbackListener != null) {
                playbackListener.onStart(key);
            }
            handler.post(progressTask);
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // A failed setDataSource, prepare or start frees the player; the message passed on may
            // be null.
            release();
            if (playbackListener != null) {
                playbackListener.onError(key, e.getMessage());
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException before the player has been prepared or
                // started; release runs in either case.
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
        }
        release();
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
