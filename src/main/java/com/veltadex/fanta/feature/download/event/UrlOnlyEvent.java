/*
 * Task event with only a url, posted by syncTask for completed count 16; postInfo sets its start
 * and end afterwards.
 */
package com.veltadex.fanta.feature.download.event;

public final class UrlOnlyEvent extends TaskEvent {

    private final String url;

    public UrlOnlyEvent(String url) {
        this.url = url;
    }

    public UrlOnlyEvent(String url, int start, int end) {
        super(start, end);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
