/*
 * Carries only the id of the finished download task, set once in the constructor.
 */
package com.veltadex.fanta.feature.speechdownload.event;

/**
 * A download finished.
 */
public class DownloadFinishedEvent {

    private final String taskId;

    public DownloadFinishedEvent(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
