/*
 * Base download row for DownloadGroup and for the channel, collection, program and series items: a
 * title, a URL, a local path, paused and failed flags, and two generic flags whose meaning each
 * subclass sets through its own setters.
 */
package com.veltadex.fanta.feature.download.model;

public class DownloadItem {

    private String title;
    private String url;
    private boolean paused;
    private boolean failed;
    private String localPath;
    /**
     * The meaning depends on the subclass: ChannelDownloadItem writes it from setFileRemoved,
     * CollectionDownloadItem from setNeedsDownload, ProgramDownloadItem from setFileDeleted and
     * DownloadGroup from setFinished.
     */
    private boolean primary;
    /**
     * Written by setCompletedRemoved, setDownloaded or ProgramDownloadItem.setFinished;
     * DownloadGroup.setFinished writes primary instead, so the same setter name lands on different
     * flags.
     */
    private boolean secondary;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Primary: the item's file went with it. Secondary: a finished item was removed.
     */
    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }
}
