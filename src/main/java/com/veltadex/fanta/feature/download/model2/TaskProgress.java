/*
 * Mutable pair of progress and total ints with plain accessors; DownloadStatusCodes.isProgressDone
 * compares progress with 1024.
 */
package com.veltadex.fanta.feature.download.model2;

/**
 * 下载进度对象
 */
public final class TaskProgress {

    /**
     * Both default to 0, and neither setter limits the range.
     */
    private int progress;
    private int total;

    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(final int total) {
        this.total = total;
    }
}
