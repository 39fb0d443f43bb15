package com.veltadex.fanta.feature.multiaudio.manager;

/**
 * Told by MultiAudioRecorder while it records: progress in ms, then the finished file.
 */
public interface RecordProgressListener {

    void onProgress(long progress);

    void onRecordComplete(String fileName, long duration);

    void onError(int error, String code);
}
