/*
 * Immutable event pairing a position with text; getFragmentHash returns the same value as
 * getPosition, and getSortType the same as getText.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 带位置及文本的事件
 */
public final class PositionTextEvent {

    private final int position;

    private final String text;

    public PositionTextEvent(final int position, final String text) {

        this.position = position;
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public int getFragmentHash() {
        return position;
    }

    public String getSortType() {
        return text;
    }
}
