/*
 * Immutable event pairing an index with an enabled flag, both set at construction; isEnabled reads
 * the flag.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 开关事件
 */
public class ToggleEvent {

    private final int index;

    private final boolean enabled;

    public ToggleEvent(final int index, final boolean enabled) {

        this.index = index;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
