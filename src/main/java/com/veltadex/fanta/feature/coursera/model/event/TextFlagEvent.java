/*
 * Immutable event pairing text with an enabled flag; getId returns the text and isChecked returns
 * the flag, so both pairs of readers agree.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 带文本的标记事件
 */
public final class TextFlagEvent {

    private final String text;

    private final boolean enabled;

    public TextFlagEvent(final String text, final boolean enabled) {

        this.text = text;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getId() {
        return text;
    }

    public boolean isChecked() {
        return enabled;
    }
}
