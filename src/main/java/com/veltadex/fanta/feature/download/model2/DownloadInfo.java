/*
 * Mutable bean carrying a download's state code, total size, downloaded amount and paused flag,
 * set and read through plain accessors. DownloadStatusCodes reads the state and compares it with
 * 1024 and 768.
 */
package com.veltadex.fanta.feature.download.model2;

/**
 * 下载信息对象
 */
public final class DownloadInfo {

    /**
     * Status code, 0 until setState is called; no setter checks the range of any field.
     */
    private int state;
    private long size;
    private long downloaded;
    private boolean paused;

    public int getState() {
        return state;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public long getSize() {
        return size;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(final long downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }
}
