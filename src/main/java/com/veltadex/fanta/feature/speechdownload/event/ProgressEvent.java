/*
 * Progress report for one uuid, with a current value and a total. Both numbers can be changed
 * after creation, but the uuid cannot, and no ratio is computed here.
 */
package com.veltadex.fanta.feature.speechdownload.event;

public final class ProgressEvent {
    private final String uuid;
    private int progress;
    private int total;

    public ProgressEvent(String uuid, int progress, int total) {
        this.uuid = uuid;
        this.progress = progress;
        this.total = total;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUuid() {
        return uuid;
    }

    public int getProgress() {
        return progress;
    }
}
