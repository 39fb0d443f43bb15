package com.veltadex.fanta.feature.column.model.event;

/**
 * Immutable number and title pair. Neither value is validated or normalised here.
 */
public final class PageTitleEvent {

    private final int number;

    private final String title;

    public PageTitleEvent(int number, String title) {
        this.number = number;
        this.title = title;
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    // Raised by the sort row: number is the hash of the page, title the chosen sort order.

    public int getIdentityHash() {
        return number;
    }

    public String getOrder() {
        return title;
    }
}
