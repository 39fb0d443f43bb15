package com.veltadex.fanta.feature.common;

/**
 * 能被宿主通知可见性变化、并重新加载的页面
 */
public interface Refreshable {

    void onVisibilityChanged(boolean visible);
}
