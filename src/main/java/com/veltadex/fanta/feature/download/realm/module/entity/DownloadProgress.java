/*
 * Realm-stored download state: source URL, local path, a percent figure, byte counts and an
 * optional duration, each read and written through plain accessors.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import io.realm.RealmObject;

public class DownloadProgress extends RealmObject {

    private String url;
    private int percent;
    private String path;
    private long downloadedBytes;
    private long totalBytes;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Autoboxes the primitive percent, so the returned Integer is never null and defaults to 0.
     */
    public Integer getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * No method here derives percent from the byte counts; callers keep percent, downloadedBytes
     * and totalBytes in step themselves.
     */
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    private Integer duration;

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
