/*
 * Adds a source id, title and icon to DownloadItem, and maps two collection-specific setters onto
 * the inherited generic flags.
 */
package com.veltadex.fanta.feature.download.model;

public final class CollectionDownloadItem extends DownloadItem {

    private String sourceId;
    private String sourceTitle;
    private String sourceIcon;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    /**
     * Stored in the primary flag, the same slot ChannelDownloadItem fills from setFileRemoved, so
     * what isPrimary means depends on the subclass.
     */
    public void setNeedsDownload(boolean needsDownload) {
        setPrimary(needsDownload);
    }

    /**
     * Stored as secondary and read back through isSecondary.
     */
    public void setDownloaded(boolean downloaded) {
        setSecondary(downloaded);
    }
}
