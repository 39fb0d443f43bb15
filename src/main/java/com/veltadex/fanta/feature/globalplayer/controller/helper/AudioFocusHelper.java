/*
 * Reacts to audio focus changes on behalf of the shared PlayerController. A transient loss stops
 * active playback and marks it to resume, a permanent loss stops it and clears that mark, and
 * regaining focus plays again only when the mark is set. requestAudioFocus registers this listener
 * with the system, and every player call is posted to a Handler on the thread that built the
 * helper.
 */
package com.veltadex.fanta.feature.globalplayer.controller.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.Player;

import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;

/**
 * 播放器控制器的音频焦点帮助器
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    private final Handler handler;

    /**
     * Set only by a transient loss that found the player active; cleared by a permanent loss or
     * when a gain consumes it.
     */
    private boolean resumeOnFocusGain;

    public AudioFocusHelper(@NonNull Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The no-argument Handler binds to the constructing thread's Looper, so the helper must be
        // built on a thread that has one.
        this.handler = new Handler();
    }

    public void requestAudioFocus() {
        // getSystemService may return null; focus is then never requested and no callbacks arrive.
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus codes other than the four listed cases are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                boolean isPlaying = PlayerController.getInstance().isPlaying();
                int playbackState = PlayerController.getInstance().getPlaybackState();
                // Both conditions must hold: isPlaying true and the state buffering or ready; an
                // idle or ended player is left alone and no resume is marked.
                if (isPlaying &&
                        (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY)) {
                        // remember to resume once the focus comes back
                        resumeOnFocusGain = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PlayerController.getInstance().stop();
                            }
                        });
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                resumeOnFocusGain = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PlayerController.getInstance().stop();
                    }
                });
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (resumeOnFocusGain) {
                    resumeOnFocusGain = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PlayerController.getInstance().play();
                        }
                    });
                }
                break;
        }
    }

}
