/*
 * An immutable request holding the column id of the purchased class plus from and extra strings.
 * All three are stored as given, without checks, and read back unchanged through the getters.
 */
package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * Asks to open the page of a purchased class.
 */
public final class NavigateToPurchasedClassEvent {

    private final String columnId;
    private final String from;
    private final String extra;

    public NavigateToPurchasedClassEvent(String columnId, String from, String extra) {
        this.columnId = columnId;
        this.from = from;
        this.extra = extra;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getFrom() {
        return from;
    }

    public String getExtra() {
        return extra;
    }
}
