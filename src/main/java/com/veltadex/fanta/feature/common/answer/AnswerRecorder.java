/*
 * Wraps one MediaRecorder at a time and fans its events out to two listener lists, which get the
 * same progress, finish and error calls under different method names. A recording is active
 * exactly while mediaRecorder is non-null. start sets it and begins a main-thread ticker, and stop
 * and discardRecording clear it before touching the recorder, so the ticker ends on its next run.
 * Every notification loops over a copy of each list, so a listener may add or remove itself inside
 * a callback.
 */
package com.veltadex.fanta.feature.common.answer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音：AAC 格式写入指定文件，录音中每 100 毫秒报告一次时长
 */
public final class AnswerRecorder {

    /**
     * Callbacks for this recorder; onFinished gets the file path and the elapsed milliseconds
     * measured in stop.
     */
    public interface Listener {
        void onTimeUpdated(long millis);

        void onError(int code, String message);

        void onFinished(String file, long duration);
    }

    /**
     * 录音按钮使用的回调
     */
    public interface RecorderListener {
        void onProgress(long progress);

        void onFinished(String filepath, long duration);

        void onRecordError(int state, String errInfo);
    }

    /**
     * Codes passed to onError and onRecordError: ERROR_START when configuring or starting the
     * recorder threw, ERROR_STOP when stopping it threw.
     */
    public static final int ERROR_START = 1;
    public static final int ERROR_STOP = 2;

    /**
     * Bound to the main looper, so progress ticks always run on the main thread, whichever thread
     * called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private final List<RecorderListener> recorderListeners = new ArrayList<>();

    private MediaRecorder mediaRecorder;
    private String currentFile;
    private long startTime;

    /**
     * Reports the elapsed time, then reposts itself 100 ms later, and stops once mediaRecorder is
     * null. With startTime at 5000 ms, a tick at 5300 reports 300 to both lists.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder != null) {
                long millis = SystemClock.elapsedRealtime() - startTime;
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onTimeUpdated(millis);
                }
                for (RecorderListener listener : new ArrayList<>(recorderListeners)) {
                    listener.onProgress(millis);
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    private Context context;

    public AnswerRecorder() {
    }

    public AnswerRecorder(Context context) {
        // Keeps the application context rather than the one passed in; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * 没有 Context 时按有权限处理
     */
    public boolean hasPermission() {
        // Checks only RECORD_AUDIO, and only at call time; start does not call this itself.
        return context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 只保留这一个录音回调
     */
    public void setListener(RecorderListener listener) {
        // Clears only the RecorderListener list; Listener instances added through addListener stay
        // registered.
        recorderListeners.clear();
        addRecorderListener(listener);
    }

    /**
     * 同 start，answerId 只用于区分调用方
     */
    public void startRecording(String answerId, @NonNull String file) {
        // The answerId argument is not read.
        start(file);
    }

    public void stopRecording() {
        stop();
    }

    /**
     * 停止录音且不回调，删除已录的文件
     */
    public void discardRecording() {
        if (mediaRecorder != null) {
            MediaRecorder recorder = mediaRecorder;
            // Clearing the field first makes isRecording false at once and stops a pending tick
            // from reporting.
            mediaRecorder = null;
            handler.removeCallbacks(ticker);
            try {
                recorder.stop();
            } catch (Exception ignored) {
                // 录音太短时 stop 失败，文件照样删除
            }
            // The recorder is released whether or not stop succeeded.
            recorder.release();
        }
        if (currentFile != null) {
            // currentFile is still set while recording or after a failed stop, so that file is
            // removed. After a successful stop it is null and nothing is deleted.
            new File(currentFile).delete();
        }
    }

    public void addListener(Listener listener) {
        // Adding the same listener twice makes it get each call twice, and one remove drops only
        // one entry.
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addRecorderListener(RecorderListener listener) {
        recorderListeners.add(listener);
    }

    public void removeRecorderListener(RecorderListener listener) {
        recorderListeners.remove(listener);
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    public void start(@NonNull String file) {
        if (mediaRecorder != null) {
            // A running recording is first finished normally, so its listeners get onFinished for
            // the old file before the new one starts.
            stop();
        }
        // Missing parent directories are created; a bare file name with no parent skips this step.
        File parent = new File(file).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: audio source, then output format, then encoder and
            // output file, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            // The failed recorder is released and the fields are left unchanged, so isRecording
            // stays false. The reported message may be null.
            reportError(ERROR_START, e.getMessage());
            return;
        }
        mediaRecorder = recorder;
        // This instance is registered with the shared AudioRecorder only after recording has
        // actually started.
        com.veltadex.fanta.feature.common.audio.AudioRecorder.getInstance().setActiveRecorder(this);
        currentFile = file;
        // startTime is set before the first tick is posted, so the first report is close to 0 ms.
        startTime = SystemClock.elapsedRealtime();
        handler.post(ticker);
    }

    public void stop() {
        if (mediaRecorder == null) {
            return;
        }
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        handler.removeCallbacks(ticker);
        // The duration is taken before recorder.stop, so the time stop itself takes is not
        // counted.
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (Exception e) {
            // After a failed stop the listeners get ERROR_STOP and no onFinished, and currentFile
            // keeps its value.
            recorder.release();
            reportError(ERROR_STOP, e.getMessage());
            return;
        }
        recorder.release();
        // Listener instances are notified before RecorderListener ones.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onFinished(currentFile, duration);
        }
        for (RecorderListener listener : new ArrayList<>(recorderListeners)) {
            listener.onFinished(currentFile, duration);
        }
        // Cleared only after a successful stop.
        currentFile = null;
    }

    private void reportError(int code, String message) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onError(code, message);
        }
        for (RecorderListener listener : new ArrayList<>(recorderListeners)) {
            listener.onRecordError(code, message);
        }
    }
}
