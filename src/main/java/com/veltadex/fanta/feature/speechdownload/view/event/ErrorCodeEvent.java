/*
 * Immutable event carrying one integer error code, fixed when it is constructed.
 */
package com.veltadex.fanta.feature.speechdownload.view.event;

public final class ErrorCodeEvent {

    private final int code;

    public ErrorCodeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
