/*
 * Marker event with no data; AccountManager.logout posts it after clearing the stored token and
 * account.
 */
package com.veltadex.fanta.feature.common.event;

/**
 * 退出登录事件
 */
public class LogoutEvent {

    public LogoutEvent() {
    }
}
