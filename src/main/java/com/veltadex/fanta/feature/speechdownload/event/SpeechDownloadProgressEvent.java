/*
 * Holds only the clicked task's id and the hash code of the adapter that shows it; no progress
 * amount is carried, and both fields are final.
 */
package com.veltadex.fanta.feature.speechdownload.event;

/**
 * A task of that downloading adapter was clicked.
 */
public class SpeechDownloadProgressEvent {

    private final int adapterHashCode;
    private final String taskId;

    public SpeechDownloadProgressEvent(int adapterHashCode, String taskId) {
        this.adapterHashCode = adapterHashCode;
        this.taskId = taskId;
    }

    public int getAdapterHashCode() {
        return adapterHashCode;
    }

    public String getTaskId() {
        return taskId;
    }
}
