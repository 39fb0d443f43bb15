/*
 * Event carrying a task's uuid and path, fixed at construction, plus progress and size values that
 * the setters can overwrite.
 */
package com.veltadex.fanta.feature.speechdownload.event;

public class AudioTaskEvent {
    private final String uuid;
    private final String path;
    private int progress;
    private int size;

    public AudioTaskEvent(final String uuid,
                          final String path,
                          final int progress,
                          final int size) {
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
