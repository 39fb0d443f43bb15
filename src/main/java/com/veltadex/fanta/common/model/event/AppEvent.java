/*
 * Event carrying one int code, which is set by the constructor and exposed only through a getter.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 应用级事件
 */
public class AppEvent {

    private int code;

    public AppEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
