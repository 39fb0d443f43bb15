/*
 * Bus event holding a url, which postSource posts for primary sources.
 */
package com.veltadex.fanta.feature.download.event;

public final class TaskUrlEvent {

    private final String url;

    public TaskUrlEvent(String url) {
        this.url = url;
    }

}
