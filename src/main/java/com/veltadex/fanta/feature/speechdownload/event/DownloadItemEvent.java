/*
 * Same shape as AudioTaskEvent: a fixed uuid and path, with progress and size that can be reset
 * after creation.
 */
package com.veltadex.fanta.feature.speechdownload.event;

public final class DownloadItemEvent {
    private final String uuid;
    private final String path;
    private int progress;
    private int size;

    public DownloadItemEvent(String uuid, String path, int progress, int size) {
        this.uuid = uuid;
        this.path = path;
        this.progress = progress;
        this.size = size;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
