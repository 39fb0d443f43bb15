/*
 * Immutable event that pairs an integer code with a message string, both fixed at construction and
 * exposed read-only.
 */
package com.veltadex.fanta.feature.speechdownload.view.event;

public final class StatusMessageEvent {

    private final int code;
    private final String message;

    public StatusMessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
