/*
 * Maps wired-headset button presses onto the global player. A single click pauses when the player
 * reports playing in the READY or BUFFERING state and plays otherwise, logging an analytics stop
 * or play event. A double click moves to the next playlist item only when the current one is not
 * the last, saving break progress around the skip. The one shared instance is registered with the
 * headset controller through attach, and a flag blocks a repeat attach until detach clears it.
 */
package com.veltadex.fanta.feature.globalplayer.controller.helper;

import android.content.Context;

import com.google.android.exoplayer2.Player;

import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.common.audio.HeadsetController;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;

import java.lang.ref.WeakReference;

/**
 * 接入线控耳机相关播放操作
 */

public final class GlobalPlayerControlListener implements HeadsetController.HeadsetListener {

    /**
     * 耳机类型对应的单击事件
     */
    @Override
    public void onSingleClick() {
        // 1.如果正在播放，点击耳机切换为暂停
        if (PlayerController.getInstance().isPlaying() && (PlayerController.getInstance().getPlaybackState() == Player.STATE_READY || PlayerController.getInstance().getPlaybackState() == Player.STATE_BUFFERING)) {
            PlayerController.getInstance().pause();
            StopPlayEvents.trackCurrentStop("全局播放器", "线控");
        } else {
            // 2.如果不是处于播放状态，点击耳机切换为播放
            PlayerController.getInstance().play();
            PlayerEvents.trackCurrentPlay("全局播放器", "线控");
        }
    }

    /**
     * 线控耳机类型对应的双击事件
     */
    @Override
    public void onDoubleClick() {
        // 1.如果当前列表Index没有到最后一个，播放下一个
        if (PlayerController.getInstance().getCurrentIndex() < PlayerController.getInstance().getPlaylistSize() - 1) {
            // Example: with 5 items the skip runs for indexes 0 to 3; at index 4 a double click
            // does nothing. Media progress is saved before the skip and speech progress after it.
            MediaBreakRecorder.getInstance().saveProgress();
            PlayerController.getInstance().skipToNext("全局播放器", "线控");
            SpeechBreakRecorder.getInstance().saveProgress();
        }
    }

    /**
     * Registers this listener with the headset controller.
     */
    public void attach(WeakReference<Context> contextWeakReference) {
        // A null reference, a collected context or an existing registration makes this a no-op, so
        // repeat calls never start a second session.
        if (contextWeakReference == null || contextWeakReference.get() == null || registered) {
            return;
        }
        registered = true;
        // The controller is initialized before the listener is set and the session started, all
        // with the same context.
        HeadsetController.getInstance().initialize(contextWeakReference.get());
        HeadsetController.getInstance().setHeadsetListener(this);
        HeadsetController.getInstance().startSession(contextWeakReference.get());
    }

    /**
     * Stops the headset controller session.
     */
    public void detach() {
        // Clearing the flag lets a later attach register again.
        registered = false;
        HeadsetController.getInstance().stopSession();
    }

    private boolean registered;

    public static GlobalPlayerControlListener getInstance() {
        return ControlListenerHolder.instance;
    }

    private GlobalPlayerControlListener() {
    }

    private static final class ControlListenerHolder {
        /**
         * Created once, when the holder class is first loaded by the first getInstance call.
         */
        private static final GlobalPlayerControlListener instance = new GlobalPlayerControlListener();
    }

}
