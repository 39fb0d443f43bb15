/*
 * Gson-mapped base for download progress: an integer status and percentage stored under
 * download_status and percentage_progress, to which subclasses add the ids of what is being
 * downloaded.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public class DownloadProgress {

    @SerializedName("download_status")
    private int status;

    @SerializedName("percentage_progress")
    private int percentage;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    /**
     * getState, getStatus, setStatus and setDownloadStatus all read or write one field, so a write
     * through any one of them shows in the others.
     */
    public int getState() {
        return status;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.status = downloadStatus;
    }

    /**
     * getProgress and setProgress are aliases for the percentage field.
     */
    public int getProgress() {
        return percentage;
    }

    public void setProgress(int progress) {
        this.percentage = progress;
    }

    /**
     * Start and end of the voice range: the download status and the download percentage.
     */
    public int getStartIndex() {
        return status;
    }

    /**
     * Returns the percentage, the same value that getPercentage and getProgress return.
     */
    public int getEndIndex() {
        return percentage;
    }
}
