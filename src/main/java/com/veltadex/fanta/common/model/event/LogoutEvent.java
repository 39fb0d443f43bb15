/*
 * Marker event with no data; receivers can react only to its type.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 退出登录
 */
public class LogoutEvent {

    public LogoutEvent() {
    }
}
