/*
 * Immutable event bundling a text, an index and an enabled flag, all fixed in the constructor and
 * exposed through plain getters.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 值状态事件
 */
public final class ValueStateEvent {

    private final String text;

    private final int index;

    private final boolean enabled;

    public ValueStateEvent(final String text, final int index, final boolean enabled) {

        this.text = text;
        this.index = index;
        this.enabled = enabled;
    }


    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }
}
