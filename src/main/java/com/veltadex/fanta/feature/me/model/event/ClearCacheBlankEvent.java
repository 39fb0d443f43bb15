package com.veltadex.fanta.feature.me.model.event;

/**
 * 清除缓存空白区域事件
 */

public final class ClearCacheBlankEvent {
}
