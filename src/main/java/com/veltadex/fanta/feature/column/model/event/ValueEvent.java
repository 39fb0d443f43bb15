/*
 * Immutable event carrying one string value, which may be null.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ValueEvent {

    private final String value;

    public ValueEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
