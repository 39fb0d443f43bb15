/*
 * Immutable event wrapping a single tag string, returned unchanged by getTag.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 标记事件
 */
public final class TagEvent {

    private final String tag;

    public TagEvent(final String tag) {

        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
