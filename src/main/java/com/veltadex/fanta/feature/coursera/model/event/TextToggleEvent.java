/*
 * Immutable event pairing a text with an enabled flag, both fixed at construction and read back
 * through getText and isEnabled.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 带文本的开关事件
 */
public final class TextToggleEvent {

    private final String text;

    private final boolean enabled;

    public TextToggleEvent(final String text, final boolean enabled) {

        this.text = text;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
