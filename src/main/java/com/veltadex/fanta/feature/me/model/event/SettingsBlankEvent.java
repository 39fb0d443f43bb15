package com.veltadex.fanta.feature.me.model.event;

/**
 * 设置页面空白区域事件
 */

public final class SettingsBlankEvent {
}
