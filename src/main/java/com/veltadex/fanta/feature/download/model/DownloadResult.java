/*
 * Result of a download update, keyed by a task id that is fixed at construction, with completed,
 * total and failed counts and a previous and current status; the update factories in
 * DownloadObservables emit it.
 */
package com.veltadex.fanta.feature.download.model;

public class DownloadResult {

    private String taskId;
    /**
     * Shared slot: setCompletedCount, setCategory and setType all write it, and getCompletedCount
     * and getCategory both return it, so the last setter called wins; for example,
     * setCompletedCount(5) followed by setType(2) leaves getCompletedCount() at 2.
     */
    private int completedCount;
    private int totalCount;
    private int failedCount;
    /**
     * Independent of status: setStatus does not copy the old value here, so callers set both
     * fields themselves.
     */
    private int previousStatus;
    private int status;

    public DownloadResult(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    /**
     * The category code is kept in completedCount, which the event dispatch switches on.
     */
    public int getCategory() {
        return completedCount;
    }

    public void setCategory(int category) {
        this.completedCount = category;
    }

    public void setType(int type) {
        this.completedCount = type;
    }

    public int getPreviousStatus() {
        return previousStatus;
    }

    public void setPreviousStatus(int previousStatus) {
        this.previousStatus = previousStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
