/*
 * Task event with a url and a path, posted by syncTask for completed count 33 and by postEntry.
 */
package com.veltadex.fanta.feature.download.event;

public final class FileTaskEvent extends TaskEvent {

    private final String url;

    private final String path;

    public FileTaskEvent(String url, String path, int start, int end) {
        super(start, end);
        this.url = url;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
