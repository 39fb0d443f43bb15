/*
 * Immutable event wrapping one URL string, returned unchanged by getUrl.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 链接事件
 */
public class UrlEvent {

    private final String url;

    public UrlEvent(final String url) {

        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
