/*
 * Wraps one Android MediaPlayer that plays a single answer at a time and reports to a list of
 * listeners with integer state codes and a position in milliseconds. play requests audio focus and
 * registers the proximity sensor and the becoming-noisy receiver, then either resumes a paused
 * player holding the same file and path or resets it and prepares asynchronously; onPrepared and
 * onSeekComplete then start the audio. pause, stop and completion give up focus and undo both
 * registrations. While playing, a main-thread task polls the position on a fixed grid, and
 * proximity readings switch output between speaker and earpiece.
 */
package com.veltadex.fanta.feature.common.answer;

import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

// 目前实现了两个 audio route：25104 扬声器，25105 听筒
// 播放状态：25088 空闲，25089 准备中，25090 播放中，25091 暂停，25092 停止

public final class AnswerPlayer implements
        SensorEventListener,
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * onError3 defaults to onError, which defaults to onPlayError, which does nothing, so an
     * implementer may override any one of the three, and overriding none silences errors.
     */
    public interface Listener extends com.veltadex.fanta.feature.common.answer.Listener {
        void onStart(String answerId);

        void onStateChanged(String answerId, int state, int progress);

        default void onError(String answerId, String message) {
            onPlayError(answerId, message);
        }

        default void onPlayError(String answerId, String message) {
        }

        void onComplete(String answerId);

        @Override
        default void onError3(String answerId, String message) {
            onError(answerId, message);
        }
    }

    private final AudioManager audioManager;
    private final SensorManager sensorManager;
    private final Context context;
    private final Handler handler;
    /**
     * Every notification except onCompletion iterates this list directly, so listeners must not
     * add or remove listeners from inside those callbacks.
     */
    private final List<Listener> listeners;

    private String currentFile = "";
    private String currentUrl = "";
    /**
     * Tick period in milliseconds; it must stay non-zero because progressTask takes the uptime
     * modulo it.
     */
    private long progressInterval = 1000;
    private MediaPlayer mediaPlayer;
    private boolean hasAudioFocus;
    private boolean receiverRegistered;
    private boolean sensorRegistered;
    /**
     * Starts idle (25088) and is tracked apart from the MediaPlayer's own state, so it can read
     * paused or preparing while nothing plays.
     */
    private int state = 25088;
    /**
     * Last known position in milliseconds; -1 until a play, seek or reset sets it, and back to 0
     * for each new file or when the player is reset.
     */
    private int position = -1;
    private int duration;
    private int speakerRoute = 25104;

    public AnswerPlayer(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.handler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<>();
    }

    /**
     * Nulls are ignored but duplicates are kept, so a listener added twice gets every callback
     * twice, and removeListener drops only one copy.
     */
    public void addListener(Listener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public boolean hasListener(Listener listener) {
        if (listener != null) {
            return this.listeners.contains(listener);
        }
        return false;
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Pauses when output is about to become noisy, such as when headphones are unplugged, but only
     * if the MediaPlayer is actually playing.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (AnswerPlayer.this.mediaPlayer != null && AnswerPlayer.this.mediaPlayer.isPlaying()) {
                    AnswerPlayer.this.pause();
                }
            }
        }
    };

    public void setProgressInterval(int interval) {
        this.progressInterval = interval;
    }

    /**
     * Focus, sensor and receiver are set up before anything else, even on a resume; if focus is
     * denied, a resume stays paused and a fresh prepare ends in notifyState without starting.
     */
    public void play(@NonNull final String answerId, @NonNull final String url) {
        this.requestAudioFocus();
        this.registerSensor();
        this.registerNoisyReceiver();
        // Either a different id or a different path counts as a change, e.g. the same id fetched
        // into a different local path reloads from position 0.
        boolean changed = !(TextUtils.equals(answerId, this.currentFile) && TextUtils.equals(url, this.currentUrl));
        if (changed) {
            this.currentFile = answerId;
            this.currentUrl = url;
            this.position = 0;
        }
        // 之前的状态是 PAUSE，并且播放的文件没有变化，则直接恢复播放并更新状态
        if (!changed && this.mediaPlayer != null && this.state == 25091) {
            this.notifyState();
        } else {
            try {
                // prepareMediaPlayer either creates a player with this object as all its callbacks
                // or resets the existing one, so setDataSource runs on an idle player.
                this.prepareMediaPlayer();
                this.state = 25089;
                for (Listener listener : this.listeners) {
                    listener.onStateChanged(this.currentFile, this.state, this.position);
                }
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mediaPlayer.setDataSource(this.currentUrl);
                // Preparation runs in the background; onPrepared records the duration and starts
                // playback through notifyState.
                this.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // A failure in reset, setDataSource or prepareAsync is reported through onError,
                // with the state left wherever it stood at that point.
                for (Listener listener : this.listeners) {
                    listener.onError(this.currentFile, e.getMessage());
                }
            }
        }
    }

    /**
     * Marks an answer as loading before its audio is ready: a different file already loaded is
     * stopped without releasing the MediaPlayer, the state becomes preparing and listeners are
     * told. The path is cleared, so the later play with a real path counts as a change.
     */
    public void setCurrentFile(@NonNull final String answerId) {
        if (this.mediaPlayer != null && !this.isCurrentFile(answerId)) {
            this.stopInternal(false);
        }
        this.state = 25089;
        boolean changed = !this.isCurrentFile(answerId);
        if (changed) {
            this.currentFile = answerId;
            this.currentUrl = "";
            this.position = 0;
        }
        for (Listener listener : this.listeners) {
            listener.onStateChanged(this.currentFile, this.state, this.position);
        }
    }

    /**
     * Handles load failures: forgets the file and path, returns to idle and reports the error for
     * answerId, without touching the MediaPlayer, focus or registrations.
     */
    public void reset(String answerId, String message) {
        this.currentFile = "";
        this.currentUrl = "";
        this.state = 25088;
        this.position = 0;
        for (Listener listener : this.listeners) {
            listener.onError(answerId, message);
        }
    }

    // 暂停播放，会暂停进度更新，释放掉 audioFocus
    public void pause() {
        // Only a playing player pauses the MediaPlayer. Focus is given up in every state, and from
        // any other state this otherwise just relabels the player paused and notifies.
        if (this.state == 25090) {
            this.handler.removeCallbacks(this.progressTask);
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                // This saved position is what notifyState compares against on resume.
                this.position = this.mediaPlayer.getCurrentPosition();
            }
        }
        this.abandonAudioFocus();
        this.state = 25091;
        for (Listener listener : listeners) {
            listener.onStateChanged(this.currentFile, this.state, this.position);
        }
        this.unregisterNoisyReceiver();
        this.unregisterSensor();
    }

    // 停止播放，会暂停进度更新，释放掉 audioFocus 和 release 掉 MediaPlayer
    public void stop() {
        this.stopInternal(true);
    }

    private void stopInternal(boolean isReleaseHolder) {
        // MediaPlayer.stop() is not called: the state code does not tell whether the player is
        // idle (after completion) or still preparing, where stop() reports an error. releasePlayer
        // below resets the player, which stops playback from any state.
        this.state = 25092;
        this.handler.removeCallbacks(this.progressTask);
        for (Listener listener : this.listeners) {
            listener.onStateChanged(this.currentFile, this.state, this.position);
        }
        this.abandonAudioFocus();
        this.unregisterNoisyReceiver();
        this.unregisterSensor();
        // false keeps the reset MediaPlayer for reuse (setCurrentFile and the earpiece switch);
        // true releases it, so the next prepare creates a new one.
        this.releasePlayer(isReleaseHolder);
    }

    /**
     * Without a MediaPlayer only the stored position changes. With one, a playing player is marked
     * preparing so onSeekComplete restarts it, and listeners first hear the old position, with the
     * new one reported once the seek completes.
     */
    public void seekTo(int position) {
        if (this.mediaPlayer == null) {
            this.position = position;
        } else {
            if (this.mediaPlayer.isPlaying()) {
                this.state = 25089;
            }
            this.mediaPlayer.seekTo(position);
            for (Listener listener : this.listeners) {
                listener.onStateChanged(this.currentFile, this.state, this.position);
            }
        }
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    public boolean isPlayingFile(@NonNull final String answerId) {
        return TextUtils.equals(answerId, this.currentFile) && this.isPlaying();
    }

    public boolean isPaused() {
        return this.mediaPlayer != null && this.state == 25091;
    }

    /**
     * Returns -1 whenever nothing is playing, paused included; getPosition keeps the paused
     * position.
     */
    public int getCurrentPosition() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            return this.mediaPlayer.getCurrentPosition();
        } else {
            return -1;
        }
    }

    public String getCurrentFile() {
        return this.currentFile;
    }

    public boolean isCurrentFile(@NonNull final String answerId) {
        return TextUtils.equals(answerId, this.currentFile);
    }

    public int getState() {
        return this.state;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * 准备完成后的时长（毫秒），之前为 0
     */
    public int getDuration() {
        return this.duration;
    }

    ////// Implement
    // 准备：创建或者重置 MediaPlayer
    private void prepareMediaPlayer() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setWakeMode(this.context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnErrorListener(this);
        } else {
            this.mediaPlayer.reset();
        }
    }

    /**
     * Reconciles playback with audio focus. With focus and a MediaPlayer that is not playing, it
     * starts at once if already at the saved position, otherwise it seeks there and marks the
     * state preparing so onSeekComplete starts it. Without focus it pauses if playing. In every
     * case listeners hear the resulting state.
     */
    private void notifyState() {
        if (this.hasAudioFocus) {
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                // After onPrepared for a new file both values are 0 and playback starts at once;
                // after a pause the saved position matches, so resume also starts directly.
                if (this.position == this.mediaPlayer.getCurrentPosition()) {
                    for (Listener listener : this.listeners) {
                        listener.onStart(this.currentFile);
                    }
                    this.mediaPlayer.start();
                    // Runs one tick now; state becomes playing only on the next line, so this tick
                    // reports nothing and just schedules the next.
                    this.progressTask.run();
                    this.state = 25090;
                } else {
                    this.mediaPlayer.seekTo(this.position);
                    this.state = 25089;
                }
            }
        } else {
            if (this.state == 25090) {
                this.pause();
            }
        }
        for (Listener listener : this.listeners) {
            listener.onStateChanged(this.currentFile, this.state, this.position);
        }
    }

    /**
     * reset returns the MediaPlayer to idle and zeroes the position; only with isReleaseHolder is
     * it also released and dropped.
     */
    private void releasePlayer(boolean isReleaseHolder) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.position = 0;
            if (isReleaseHolder) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }
    }

    /**
     * Skipped while focus is already held; a denied request leaves hasAudioFocus false, and
     * notifyState then will not start.
     */
    private void requestAudioFocus() {
        if (!this.hasAudioFocus) {
            int ret = this.audioManager.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.hasAudioFocus = true;
            }
        }
    }

    private void abandonAudioFocus() {
        this.audioManager.abandonAudioFocus(this);
        this.hasAudioFocus = false;
    }

    /**
     * The flag keeps registration from repeating; a failed registration is ignored and leaves the
     * flag false, so the next play tries again.
     */
    private synchronized void registerNoisyReceiver() {
        if (!this.receiverRegistered) {
            try {
                this.context.registerReceiver(
                        this.noisyReceiver,
                        new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                this.receiverRegistered = true;
            } catch (Exception ignore) {
            }
        }
    }

    private synchronized void unregisterNoisyReceiver() {
        if (this.receiverRegistered) {
            try {
                this.context.unregisterReceiver(this.noisyReceiver);
                this.receiverRegistered = false;
            } catch (Exception ignore) {
            }
        }
    }

    private synchronized void registerSensor() {
        if (!this.sensorRegistered) {
            try {
                this.sensorManager.registerListener(
                        this,
                        this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                        SensorManager.SENSOR_DELAY_NORMAL);
                this.sensorRegistered = true;
            } catch (Exception ignore) {
            }
        }
    }

    private synchronized void unregisterSensor() {
        if (this.sensorRegistered) {
            try {
                this.sensorManager.unregisterListener(this);
                this.sensorRegistered = false;
            } catch (Exception ignore) {
            }
        }
    }

    ////// Listener
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            AnswerPlayer.this.updateProgressInternal();
            long now = SystemClock.uptimeMillis();
            // Aligns ticks to multiples of the interval on the uptime clock, e.g. with 100 ms at
            // uptime 12345 the next run is posted for 12400; it reposts itself until
            // removeCallbacks cancels it.
            long next = now + (AnswerPlayer.this.progressInterval - (now % AnswerPlayer.this.progressInterval));
            AnswerPlayer.this.handler.postAtTime(this, next);
        }
    };

    private void updateProgressInternal() {
        // Ticks outside the playing state report nothing, while the task keeps rescheduling.
        if (this.listeners == null || this.state != 25090 || this.mediaPlayer == null) {
            return;
        }
        this.position = this.mediaPlayer.getCurrentPosition();
        for (Listener listener : this.listeners) {
            listener.onStateChanged(this.currentFile, this.state, this.position);
        }
    }

    ////// Sensor Callback
    private void routeAudio(int route) {
        boolean hasHeadset = this.audioManager.isWiredHeadsetOn();
        // Routing changes only while audio plays on the built-in outputs; with no player, nothing
        // playing or a wired headset, the reading is ignored.
        if ((this.mediaPlayer == null) || !this.mediaPlayer.isPlaying() || hasHeadset) {
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setModernRoute(route);
            } else {
                this.setLegacyRoute(route);
            }
        }
    }

    private void setLegacyRoute(int route) {
        switch (route) {
            case 25104:
                this.audioManager.setSpeakerphoneOn(true);
                this.audioManager.setMode(AudioManager.MODE_NORMAL);
                break;
            case 25105:
                this.audioManager.setSpeakerphoneOn(false);
                this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                break;
        }
    }

    private void setModernRoute(int route) {
        switch (route) {
            case 25104:
                this.audioManager.setSpeakerphoneOn(true);
                this.audioManager.setMode(AudioManager.MODE_NORMAL);
                break;
            // The earpiece switch stops without releasing, changes the mode, then replays the same
            // file and path; because releasePlayer already zeroed the position, playback starts
            // again from 0.
            case 25105: {
                this.stopInternal(false);
                this.audioManager.setSpeakerphoneOn(false);
                this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                this.play(this.currentFile, this.currentUrl);
                break;
            }
        }
    }

    ////// Sensor 处理
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading below the sensor's maximum range counts as near and selects the earpiece
            // (25105); anything else selects the speaker (25104).
            if (event.values[0] < event.sensor.getMaximumRange()) {
                this.routeAudio(25105);
            } else {
                this.routeAudio(25104);
            }
        }
    }

    ////// Sensor Callback
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // unused
    }

    ////// AudioManager Callback
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any loss, transient or duckable included, clears the flag, and other codes leave it
        // unchanged; the reaction runs later on the main-thread handler through notifyState.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            this.hasAudioFocus = true;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            this.hasAudioFocus = false;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                AnswerPlayer.this.notifyState();
            }
        });
    }

    ////// MediaPlayer Callback
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Tears down like stop but keeps the reset MediaPlayer: the state becomes stopped (25092)
        // and the position 0, while currentFile is kept for the onComplete callbacks.
        this.handler.removeCallbacks(this.progressTask);
        this.state = 25092;
        this.abandonAudioFocus();
        this.unregisterNoisyReceiver();
        this.unregisterSensor();
        this.releasePlayer(false);
        // 复制出listeners防止在listener中清空数组
        List<Listener> ls = new ArrayList<>();
        ls.addAll(listeners);
        for (Listener listener : ls) {
            listener.onComplete(this.currentFile);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Each listener gets a message holding the what and extra codes, e.g. "[MediaPlayer
        // error=1(-1004)]"; returning false makes MediaPlayer also call onCompletion, which tears
        // playback down.
        for (Listener listener : this.listeners) {
            listener.onError(this.currentFile,
                    new StringBuilder()
                            .append("AnswerPlayer onError ")
                            .append("[MediaPlayer error=").append(what).append("(").append(extra).append(")]")
                            .toString());
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // After recording the duration, notifyState starts at 0 for a new file, or seeks to a
        // position stored by an earlier seekTo made while there was no player, when the same file
        // and path are replayed.
        this.duration = mp.getDuration();
        this.notifyState();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Adopts the real position after a seek; only a player marked preparing is started here,
        // so a seek while paused stays paused.
        this.position = mp.getCurrentPosition();
        if (this.state == 25089) {
            for (Listener listener : this.listeners) {
                listener.onStart(this.currentFile);
            }
            mp.start();
            this.state = 25090;
        }
        for (Listener listener : this.listeners) {
            listener.onStateChanged(this.currentFile, this.state, this.position);
        }
    }

    public boolean isBoundTo(Listener listener) {
        return hasListener(listener);
    }

    public boolean isBound(Listener listener) {
        return hasListener(listener);
    }

    public boolean isAttached(Listener listener) {
        return hasListener(listener);
    }

    public boolean containsListener(Listener listener) {
        return hasListener(listener);
    }

    public void bindVoiceBubble(Listener listener) {
        addListener(listener);
    }

    public void unbindVoiceBubble(Listener listener) {
        removeListener(listener);
    }

    /**
     * 只保留这一个监听
     */
    public void setListener(Listener listener) {
        clearListeners();
        addListener(listener);
    }

    public void bind(Listener listener) {
        addListener(listener);
    }

    public void unbind(Listener listener) {
        removeListener(listener);
    }

    public void attach(Listener listener) {
        addListener(listener);
    }

    public void detach(Listener listener) {
        removeListener(listener);
    }

    public void unregisterPlayerView(Listener listener) {
        removeListener(listener);
    }

    /**
     * 释放 MediaPlayer，下次播放时重新创建
     */
    public void releasePlayer() {
        // A later play creates a new MediaPlayer through prepareMediaPlayer; the state code, focus
        // and registrations are left as they are.
        releasePlayer(true);
    }
}
