/*
 * Immutable event carrying one tag string, which may be null.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class TagEvent {

    private final String tag;

    public TagEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

}
