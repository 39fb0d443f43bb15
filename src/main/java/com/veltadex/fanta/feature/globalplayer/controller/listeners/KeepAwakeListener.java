/*
 * Holds a Wi-Fi lock and a partial wake lock while the player is loading or playing, and lets go
 * of both when playback idles, pauses, ends or fails, so playback can go on with the screen off.
 * Both locks are created once in the constructor, and after that the player callbacks only take or
 * release them.
 */
package com.veltadex.fanta.feature.globalplayer.controller.listeners;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Keep awake listener.
 */
public final class KeepAwakeListener extends DefaultPlayerListener {

    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * The system services are looked up through the application context. Either service may be
     * absent; its lock then stays null, and every later acquire or release skips it.
     */
    public KeepAwakeListener(@NonNull Context context) {
        final WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiLock = wifiManager.createWifiLock("KeepPlayingBackgroundEventListener");
        }
        final PowerManager powerManager =
                (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "KeepPlayingBackgroundEventListener"
            );
        }
    }

    /* Private Methods */

    private void acquireLocks() {
        // The isHeld checks let several buffering and ready events in a row arrive without
        // stacking acquires, and stop an already released lock from being released again.
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            // The wake lock is taken with a timeout in milliseconds, so it lapses on its own even
            // if no releasing event ever arrives.
            wakeLock.acquire(36001000L);
        }
    }

    private void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /* DefaultPlayerListener */

    // playback states: 1 idle, 2 buffering, 3 ready, 4 ended
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        if (playbackState == Player.STATE_IDLE) {
            releaseLocks();
        } else if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
            // Locks are held only while buffering or ready with playWhenReady set. Pausing in either state
            // releases them.
            if (playWhenReady) {
                acquireLocks();
            } else {
                releaseLocks();
            }
        } else if (playbackState == Player.STATE_ENDED) {
            releaseLocks();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        super.onPlayerError(error);
        // An error is handled like stopping: both locks are dropped at once.
        releaseLocks();
    }

}
