/*
 * Reports recording progress as a long, completion with a path and duration, and errors with a
 * which value and the file path.
 */
package com.veltadex.fanta.core.audio;

/**
 * 录音回调
 */
public interface RecordContract {

    interface RecordListener {

        void onRecordProgress(long current);

        void onRecordComplete(String path, long duration);

        void onRecordError(int which, String filePath);
    }
}
