/*
 * Holds a page and a total; no code here assigns them, so both default to 0.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class PageInfoEvent {

    private int page;

    private int total;

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }
}
