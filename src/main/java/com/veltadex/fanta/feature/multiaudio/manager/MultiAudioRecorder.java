/*
 * Names each segment file category_id_index.aac in a multi_audio folder and treats a file's
 * existence as "recorded". load and setAudioIndex derive the state from it, recordPaths counts
 * consecutive existing files, and stopRecording creates the file when MediaRecorder wrote none.
 * One segment takes prepare, then startRecording, then stopRecording. prepare, stopRecording and
 * deleteRecording act on the slot chosen by audioIndex, while currentIndex is only read back
 * through getCurrentIndex and getCurrentRecordPath. Progress ticks every 100 ms on the main looper
 * while recording.
 */
package com.veltadex.fanta.feature.multiaudio.manager;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the voice segments of one answer (a target: category and id) with MediaRecorder, one
 * file per segment index under the process's temporary folder. States: 0 idle, 1 recording,
 * 2 recorded.
 */
public final class MultiAudioRecorder {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RECORDED = 2;

    private static final MultiAudioRecorder INSTANCE = new MultiAudioRecorder();
    private static final long PROGRESS_INTERVAL_MS = 100L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String category;
    private String targetId;
    private int audioIndex;
    private int currentIndex;
    private int state = STATE_IDLE;
    private MediaRecorder recorder;
    private long startTime;
    private RecordProgressListener progressListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_RECORDING) {
                if (progressListener != null) {
                    progressListener.onProgress(SystemClock.elapsedRealtime() - startTime);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private MultiAudioRecorder() {
    }

    public static MultiAudioRecorder getInstance() {
        return INSTANCE;
    }

    private static File folder() {
        File folder = new File(System.getProperty("java.io.tmpdir"), "multi_audio");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** Makes the answer with that category and id the current one. */
    public void load(String category, String id) {
        this.category = category;
        this.targetId = id;
        this.currentIndex = 0;
        // Uses the current audioIndex, which load does not reset, so the state reflects that slot
        // of the new answer.
        this.state = getDuration() != -1 ? STATE_RECORDED : STATE_IDLE;
    }

    public void reset() {
        // Every segment of the answer is deleted, also one left after a gap that recordPaths
        // does not list.
        File[] files = targetId == null ? null : folder().listFiles();
        // With a null target, or when listing fails, no file is touched and only the counters
        // reset.
        if (files != null) {
            // For category "cat" and id "q7", slot 0 is named "cat_q7_0.aac", which gives the
            // prefix "cat_q7_".
            String first = new File(getAudioPath(targetId, 0)).getName();
            String prefix = first.substring(0, first.length() - "0.aac".length());
            for (File file : files) {
                String name = file.getName();
                // The middle must be a number without leading zeros, so "cat_q7_12.aac" is deleted
                // while "cat_q7_2_0.aac", a segment of id "q7_2", is kept.
                if (file.isFile() && name.startsWith(prefix) && name.endsWith(".aac")
                        && name.substring(prefix.length(), name.length() - ".aac".length()).matches("0|[1-9][0-9]*")) {
                    file.delete();
                }
            }
        }
        state = STATE_IDLE;
        currentIndex = 0;
        audioIndex = 0;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
        this.state = getDuration() != -1 ? STATE_RECORDED : STATE_IDLE;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setProgressListener(RecordProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public int getState() {
        return state;
    }

    public String getAudioPath(String questionId, int index) {
        // A null category becomes "default"; category "cat", question "q7" and index 3 give
        // "cat_q7_3.aac" in the multi_audio folder.
        return new File(folder(), (category == null ? "default" : category) + "_" + questionId + "_" + index + ".aac").getPath();
    }

    /** The key the text of a segment is stored under: its recording's path. */
    public String getTextKey(String questionId, int index) {
        return getAudioPath(questionId, index);
    }

    public String getFilePath() {
        return getAudioPath(targetId, audioIndex);
    }

    public String getCurrentRecordPath() {
        return getAudioPath(targetId, currentIndex);
    }

    /**
     * The paths of the recorded segments of the current answer, in index order, up to the first
     * missing index: callers take the count as the next index to record and read the durations
     * by slot.
     */
    public List<String> recordPaths() {
        List<String> paths = new ArrayList<>();
        if (targetId == null) {
            return paths;
        }
        // With files for indexes 0, 1 and 3, this returns the paths of 0 and 1 only.
        for (int index = 0; ; index++) {
            String path = getAudioPath(targetId, index);
            if (!new File(path).isFile()) {
                return paths;
            }
            paths.add(path);
        }
    }

    public int getRecordCount() {
        return recordPaths().size();
    }

    public long[] getDurations() {
        List<String> paths = recordPaths();
        long[] durations = new long[paths.size()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = getDuration(paths.get(i));
        }
        return durations;
    }

    /** The length of the current segment in ms, or -1 when it is not recorded. */
    public long getDuration() {
        return getDuration(getFilePath());
    }

    /** The length of a recording in ms, -1 when there is no such file, 0 when it can't be read. */
    public long getDuration(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric duration throws NumberFormatException, a RuntimeException, so it also
            // yields 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Guarded because an exception thrown here would replace the value returned above.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    public void prepare() {
        releaseRecorder();
        File file = new File(getFilePath());
        // The slot's old take is removed first, so a failed prepare leaves the slot unrecorded.
        file.delete();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, then prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getPath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            // recorder is now null, so a following startRecording returns at once without any
            // callback.
            releaseRecorder();
            if (progressListener != null) {
                progressListener.onError(-1, e.getMessage());
            }
        }
    }

    public void startRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.start();
        } catch (IllegalStateException e) {
            releaseRecorder();
            if (progressListener != null) {
                progressListener.onError(-1, e.getMessage());
            }
            return;
        }
        // State and start time change only after start succeeds, so a failed start leaves the
        // state as it was.
        state = STATE_RECORDING;
        startTime = SystemClock.elapsedRealtime();
        handler.post(progressTask);
    }

    public void stopRecording() {
        if (state != STATE_RECORDING) {
            return;
        }
        handler.removeCallbacks(progressTask);
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        try {
            // MediaRecorder.stop throws a RuntimeException when stopped right after start with no
            // data; the release below still runs.
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped right after starting: the file may be empty
        }
        releaseRecorder();
        state = STATE_RECORDED;
        // Creating a missing file makes the slot count as recorded for recordPaths and load.
        File file = new File(getFilePath());
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException ignored) {
            // reported through the duration below
        }
        long duration = getDuration(file.getPath());
        if (progressListener != null) {
            // The file's own length is used when it is positive; an unreadable file (0) recorded
            // for 350 ms reports 350.
            progressListener.onRecordComplete(file.getPath(), duration > 0 ? duration : elapsed);
        }
    }

    public void deleteRecording() {
        handler.removeCallbacks(progressTask);
        releaseRecorder();
        // Deletes the audioIndex slot, so a gap before later segments makes recordPaths stop
        // there.
        new File(getFilePath()).delete();
        state = STATE_IDLE;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
