/*
 * Event holding one int; getCount, getValue and getTextZoom are three names that return the same
 * value.
 */
package com.veltadex.fanta.feature.common.event;

/**
 * 携带一个数值（页面 hash、字号等）的事件
 */
public class CountEvent {

    private int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getValue() {
        return count;
    }

    public int getTextZoom() {
        return count;
    }
}
