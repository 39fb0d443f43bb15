/*
 * Immutable event carrying a single enabled flag, set at construction.
 */
package com.veltadex.fanta.feature.me.model.event;

/**
 * 开关状态事件
 */

public final class SwitchStateEvent {

    private final boolean enabled;

    public SwitchStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
