/*
 * Event type with no fields; only its class identifies the event.
 */
package com.veltadex.fanta.feature.common.event;

/**
 * 无参数事件
 */
public class BaseEventWrapper {

    public BaseEventWrapper() {
    }
}
