package com.veltadex.fanta.feature.me.model.event;

/**
 * 退出登录空白区域事件
 */

public final class LogoutBlankEvent {
}
