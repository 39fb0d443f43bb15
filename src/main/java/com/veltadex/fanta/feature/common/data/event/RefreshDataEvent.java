package com.veltadex.fanta.feature.common.data.event;

/**
 * 请求页面重新加载数据，不带数据
 */
public class RefreshDataEvent {
}
