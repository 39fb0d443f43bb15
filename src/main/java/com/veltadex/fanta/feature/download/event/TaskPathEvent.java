/*
 * Task event with a url and a path. The two-argument constructor leaves start and end at 0 until
 * the setters run.
 */
package com.veltadex.fanta.feature.download.event;

public final class TaskPathEvent extends TaskEvent {

    private final String url;

    private final String path;

    public TaskPathEvent(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public TaskPathEvent(String url, String path, int start, int end) {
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
