package com.veltadex.fanta.feature.recourse.model.event;

/**
 * Asks the page whose identity hash is value to explain that the user may not answer quick asks.
 */
public final class NoRecoursePermissionRequest {

    private final int value;

    public NoRecoursePermissionRequest(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
