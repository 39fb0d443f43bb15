/*
 * Wraps one integer code set at construction; this class is not final.
 */
package com.veltadex.fanta.feature.speechdownload.view.event;

public class ResultCodeEvent {

    private final int code;

    public ResultCodeEvent(int code) {
        this.code = code;
    }
}
