/*
 * Turns media button broadcasts into player commands. Play, play and pause keys save progress to
 * both break recorders first. Then, depending on the player state, they resume, toggle or restart
 * from the first item. Previous and next skip tracks. Headset hook presses are counted over a 500
 * ms window: one press calls the HeadsetController listener's single-click handler and two call
 * its double-click handler. The counting state is static and guarded by the class lock, so it is
 * shared by every receiver instance.
 */
package com.veltadex.fanta.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.common.audio.HeadsetController;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义 Media Button Receiver
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    /**
     * A new daemon Timer is created for each click window. The pending task cancels it once the
     * window ends, so there is at most one live timer per window.
     */
    private Timer timer = null;
    private final MediaHandler handler;
    private static ClickTimerTask pendingTask;
    /**
     * Counts hook presses: 0 means no window is open, 1 means one press seen, 2 means a double
     * press is waiting for the window to close.
     */
    private static int clickCount = 0;

    /**
     * Created with no Looper argument, so it is bound to the thread that built the receiver. The
     * timer thread uses it to move the click callbacks onto that thread. Message 1 means a single
     * click and message 2 a double click.
     */
    private static class MediaHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    HeadsetController.headsetListener.onSingleClick();
                    break;
                case 2:
                    HeadsetController.headsetListener.onDoubleClick();
                    break;
            }
        }

    }

    private class ClickTimerTask extends TimerTask {

        @Override
        public void run() {
            // Takes the same lock as onReceive, so a press arriving as the window closes is
            // counted either before the dispatch or in a fresh window, never lost halfway.
            synchronized (MediaButtonReceiver.class) {
                if (clickCount == 1) {
                    handler.sendEmptyMessage(1);
                } else if (clickCount == 2) {
                    handler.sendEmptyMessage(2);
                }
                clickCount = 0;
                // Stops this window's timer thread once the result is sent. The next first press
                // builds a new timer.
                timer.cancel();
            }
        }

        @Override
        public boolean cancel() {
            timer.cancel();
            return super.cancel();
        }

    }

    public MediaButtonReceiver() {
        handler = new MediaHandler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent != null) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            // Progress is saved before the state changes, so both recorders
                            // capture the position at the moment the key was pressed.
                            MediaBreakRecorder.getInstance().saveProgress();
                            SpeechBreakRecorder.getInstance().saveProgress();
                            boolean isPlaying = PlayerController.getInstance().isPlaying();
                            int state = PlayerController.getInstance().getPlaybackState();
                            // IDLE resumes playback. BUFFERING or READY toggles play and pause,
                            // logging a stop analytics event if it was playing and a play event if
                            // it was paused. ENDED seeks to the first item with an unset position,
                            // so the queue starts again from the start.
                            switch (state) {
                                case Player.STATE_IDLE:
                                    PlayerController.getInstance().resumePlayback();
                                    break;
                                case Player.STATE_BUFFERING:
                                case Player.STATE_READY:
                                    PlayerController.getInstance().setPlaying(!isPlaying);
                                    if (isPlaying) {
                                        StopPlayEvents.trackCurrentStop("全局播放器", "媒体控制中心");
                                    } else {
                                        PlayerEvents.trackCurrentPlay("全局播放器", "媒体控制中心");
                                    }
                                    break;
                                case Player.STATE_ENDED:
                                    PlayerController.getInstance().seekToIndex(0, C.TIME_UNSET);
                                    break;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            // The media recorder is saved before the skip and the speech recorder
                            // after it. Only the key-up event acts; key-down is swallowed.
                            MediaBreakRecorder.getInstance().saveProgress();
                            PlayerController.getInstance().skipToPrevious("全局播放器", "媒体控制中心");
                            SpeechBreakRecorder.getInstance().saveProgress();
                        }
                        // Stops the ordered broadcast here, so lower-priority media button
                        // receivers never see previous or next keys.
                        abortBroadcast();
                        return;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            MediaBreakRecorder.getInstance().saveProgress();
                            PlayerController.getInstance().skipToNext("全局播放器", "媒体控制中心");
                            SpeechBreakRecorder.getInstance().saveProgress();
                        }
                        abortBroadcast();
                        return;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        if (HeadsetController.headsetListener != null) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                synchronized (MediaButtonReceiver.class) {
                                    // Example: two presses within 500 ms set the count to 1, then
                                    // 2, and the task sends message 2, which triggers a double
                                    // click. A third press in the same window resets the count to
                                    // 0 and cancels the task, so nothing fires. Presses are
                                    // counted only while a headset listener is set.
                                    if (clickCount == 0) {
                                        clickCount++;
                                        timer = new Timer(true);
                                        pendingTask = new ClickTimerTask();
                                        timer.schedule(pendingTask, 500);
                                    } else if (clickCount == 1) {
                                        clickCount++;
                                    } else {
                                        clickCount = 0;
                                        pendingTask.cancel();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        // Unhandled key codes are also consumed and not passed on.
                        abortBroadcast();
                        return;
                }
            }
        }
        // Play, pause and hook keys break out of the switch and reach this line, so those
        // broadcasts are aborted too.
        abortBroadcast();
    }

}
