/*
 * Immutable event wrapping a single message string set in the constructor.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 消息事件
 */
public final class MessageEvent {

    private final String message;

    public MessageEvent(final String message) {

        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
