package com.veltadex.fanta.feature.download.realm.module.content;

import io.realm.RealmObject;

/**
 * Remote url, local path, size and duration of a downloaded file.
 */
public class FileMeta extends RealmObject {

    private String url;
    private String path;
    private Integer size;
    private long duration;
    private long downloadedBytes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }
}
