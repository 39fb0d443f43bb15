/*
 * Immutable event holding one name string, set only through its constructor.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 字符串事件
 */
public class StringEvent {

    private final String name;

    public StringEvent(final String name) {

        this.name = name;

    }

}
