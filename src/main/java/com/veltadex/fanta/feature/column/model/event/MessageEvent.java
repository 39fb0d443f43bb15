package com.veltadex.fanta.feature.column.model.event;

/**
 * Immutable message, stored as given, null included.
 */
public final class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    // The message is the id of the column or course whose data changed.

    public String getColumnId() {
        return message;
    }

    public String getCourseId() {
        return message;
    }
}
