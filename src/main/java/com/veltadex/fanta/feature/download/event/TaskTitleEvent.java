/*
 * Bus event holding a title, which postSource posts for secondary sources.
 */
package com.veltadex.fanta.feature.download.event;

public final class TaskTitleEvent {

    private final String title;

    public TaskTitleEvent(String title) {
        this.title = title;
    }

}
