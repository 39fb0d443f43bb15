/*
 * Marker event with no data; receivers can react only to its type.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 状态切换
 */
public class StateSwitchEvent {

    public StateSwitchEvent() {
    }
}
