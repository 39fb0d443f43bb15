/*
 * Event carrying one font-size value, fixed at construction and read through getFontSize.
 */
package com.veltadex.fanta.feature.common.data.event;

/**
 * 正文字号（文本缩放百分比）改变
 */
public class FontSizeChangedEvent {

    private final int fontSize;

    public FontSizeChangedEvent(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return fontSize;
    }
}
