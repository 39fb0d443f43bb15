/*
 * Task event with a url and a path, posted by syncTask for completed count 49 and by postItem with
 * start 256.
 */
package com.veltadex.fanta.feature.download.event;

public final class UrlTaskEvent extends TaskEvent {

    private final String url;

    private final String path;

    public UrlTaskEvent(String url, String path, int start, int end) {
        super(start, end);
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

}
