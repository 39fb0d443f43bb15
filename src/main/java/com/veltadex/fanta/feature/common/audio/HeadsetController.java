/*
 * Routes headset buttons and media-session transport commands to the global player. A single
 * shared instance is set up in this order: initialize creates a Handler and a daemon Timer,
 * setHeadsetListener stores a static listener, and startSession activates a MediaSessionCompat.
 * Before Lollipop, raw button releases are counted in a 500 ms window, and a timer task then posts
 * message 1 or 2 to the handler, which calls the listener's single- or double-click method.
 * Transport callbacks drive PlayerController and save progress through the two break recorders.
 */
package com.veltadex.fanta.feature.common.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;
import com.veltadex.fanta.receiver.MediaButtonReceiver;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class HeadsetController {

    private static final class HeadsetControllerHolder {

        private static final HeadsetController instance = new HeadsetController();
    }

    public static HeadsetController getInstance() {

        return HeadsetControllerHolder.instance;
    }

    public interface HeadsetListener {

        void onSingleClick();

        void onDoubleClick();
    }

    private MediaSessionCompat mediaSession;
    /**
     * Counts button releases in the current click window. It is changed on the callback thread and
     * read and reset on the timer thread.
     */
    private int clickCount;
    private Timer timer;
    private ClickTimerTask timerTask;
    private HeadsetHandler handler;
    /**
     * Static so the static HeadsetHandler can reach the listener without a reference to the
     * controller.
     */
    public static HeadsetListener headsetListener;

    /**
     * Repeat calls keep the first handler and timer, and therefore the first context.
     */
    public void initialize(Context context) {

        if (handler == null) {
            handler = new HeadsetHandler(context);
        }
        if (timer == null) {
            // The daemon flag keeps this timer thread from holding the JVM open.
            timer = new Timer(true);
        }
    }

    public void setHeadsetListener(HeadsetListener headsetListener) {
        HeadsetController.headsetListener = headsetListener;
    }

    public void startSession(Context context) {
        if (headsetListener == null) {
            throw new IllegalStateException("Please set OnHeadSetListener first!");
        }
        ComponentName eventReceiver = new ComponentName(context.getPackageName(),
                MediaButtonReceiver.class.getName());
        // Passing MediaButtonReceiver as the event receiver routes media button intents to this
        // session.
        mediaSession = new MediaSessionCompat(context, "hello", eventReceiver, null);
        mediaSession.setCallback(new MediaSessionCallback());
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setActive(true);
    }

    public void stopSession() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }
    }

    public MediaSessionCompat getMediaSession() {

        return mediaSession;
    }

    // Fires after the click window and reports a single or a double click.
    private class ClickTimerTask extends TimerTask {
        /**
         * Runs on the timer thread and hands the result to the handler, so the listener is called
         * on the handler's looper thread. Any count other than 1 or 2 only resets the counter.
         */
        @Override
        public void run() {
            if (clickCount == 1) {
                handler.sendEmptyMessage(1);
            } else if (clickCount == 2) {
                handler.sendEmptyMessage(2);
            }
            clickCount = 0;
        }
    }

    /**
     * Static, so the handler keeps no implicit reference to the controller, and the context is
     * held only weakly.
     */
    private static class HeadsetHandler extends Handler {
        WeakReference<Context> contextRef = null;

        HeadsetHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 means a single click and 2 a double click, matching what ClickTimerTask
            // sends.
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

    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {

            // From Lollipop on, the base class handles the key event and maps it to callbacks such
            // as onPlay and onPause.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return super.onMediaButtonEvent(mediaButtonEvent);

            } else {
                String intentAction = mediaButtonEvent.getAction();
                if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                    KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    // Only ACTION_UP is counted, so each press counts once. Returning true marks
                    // the event as consumed.
                    if (headsetListener != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // First release starts a 500 ms task, a second release in the window makes
                        // it a double click, and a third cancels the task and resets, so three
                        // quick presses report nothing.
                        if (clickCount == 0) {
                            clickCount++;
                            timerTask = new ClickTimerTask();
                            timer.schedule(timerTask, 500L);
                        } else if (clickCount == 1) {
                            clickCount++;
                        } else {
                            clickCount = 0;
                            timerTask.cancel();
                        }
                        return true;
                    }
                }
            }
            // Returning false leaves unhandled events to other handlers.
            return false;
        }

        @Override
        public void onPlay() {

            // Progress is saved before the state change. Idle resumes playback, buffering or ready
            // toggles it, and ended restarts at item 0, so onPlay while playing pauses.
            MediaBreakRecorder.getInstance().saveProgress();
            SpeechBreakRecorder.getInstance().saveProgress();
            boolean isPlaying = PlayerController.getInstance().isPlaying();
            int playbackState = PlayerController.getInstance().getPlaybackState();
            if (playbackState == Player.STATE_IDLE)
                PlayerController.getInstance().resumePlayback();
            else if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
                PlayerController.getInstance().setPlaying(!isPlaying);
            } else if (playbackState == Player.STATE_ENDED)
                PlayerController.getInstance().seekToIndex(0, C.TIME_UNSET);
        }

        @Override
        public void onPause() {

            // Same state handling as onPlay, but when toggling it also records a stop event if
            // audio was playing and a play event if it was not, both with the same two labels.
            MediaBreakRecorder.getInstance().saveProgress();
            SpeechBreakRecorder.getInstance().saveProgress();
            boolean isPlaying = PlayerController.getInstance().isPlaying();
            int playbackState = PlayerController.getInstance().getPlaybackState();
            if (playbackState == Player.STATE_IDLE)
                PlayerController.getInstance().resumePlayback();
            else if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
                PlayerController.getInstance().setPlaying(!isPlaying);
                if (isPlaying) {
                    StopPlayEvents.trackCurrentStop("\u5168\u5c40\u64ad\u653e\u5668", "\u7ebf\u63a7");
                } else {
                    PlayerEvents.trackCurrentPlay("\u5168\u5c40\u64ad\u653e\u5668", "\u7ebf\u63a7");
                }
            } else if (playbackState == Player.STATE_ENDED)
                PlayerController.getInstance().seekToIndex(0, C.TIME_UNSET);
        }

        @Override
        public void onSkipToNext() {

            MediaBreakRecorder.getInstance().saveProgress();
            // The media recorder saves before the skip and the speech recorder after it.
            PlayerController.getInstance().skipToNext("\u5168\u5c40\u64ad\u653e\u5668", "\u7ebf\u63a7");
            SpeechBreakRecorder.getInstance().saveProgress();
        }

        @Override
        public void onSkipToPrevious() {

            MediaBreakRecorder.getInstance().saveProgress();
            PlayerController.getInstance().skipToPrevious("\u5168\u5c40\u64ad\u653e\u5668", "\u7ebf\u63a7");
            SpeechBreakRecorder.getInstance().saveProgress();
        }

        @Override
        public void onFastForward() {

            // Jumps 15 s ahead and saves progress afterwards, so the recorded position is the new
            // one.
            PlayerController.getInstance().fastForward(15000L);
            MediaBreakRecorder.getInstance().saveProgress();
            SpeechBreakRecorder.getInstance().saveProgress();
        }

        @Override
        public void onRewind() {

            // Jumps 15 s back and then saves progress, so both recorders store the rewound
            // position.
            PlayerController.getInstance().rewind(15000L);
            MediaBreakRecorder.getInstance().saveProgress();
            SpeechBreakRecorder.getInstance().saveProgress();
        }

        @Override
        public void onSeekTo(long pos) {

            // A position of 0 or less is ignored, so a seek to the very start does nothing here.
            if (pos > 0) {
                PlayerController.getInstance().seekToPosition(pos);
                MediaBreakRecorder.getInstance().saveProgress();
                SpeechBreakRecorder.getInstance().saveProgress();
            }
        }
    }
}
