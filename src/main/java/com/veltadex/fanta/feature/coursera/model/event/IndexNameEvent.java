/*
 * Immutable event pairing an index with a name; getFragmentHash returns the same int as getIndex,
 * and getCommentId returns the same string as getName.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 下标名称事件
 */
public final class IndexNameEvent {

    private final int index;

    private final String name;

    public IndexNameEvent(final int index, final String name) {

        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getFragmentHash() {
        return index;
    }

    public String getCommentId() {
        return name;
    }
}
