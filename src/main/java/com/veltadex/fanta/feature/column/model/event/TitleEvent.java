/*
 * Immutable event carrying one title string, set at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class TitleEvent {

    private final String title;

    public TitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
