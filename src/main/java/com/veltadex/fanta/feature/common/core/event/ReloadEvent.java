package com.veltadex.fanta.feature.common.core.event;

/**
 * 请求页面重新加载的事件，不带数据
 */
public class ReloadEvent {
}
