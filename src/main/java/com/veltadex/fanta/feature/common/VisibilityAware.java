/*
 * Implementers must supply scrollToTop, since the interface gives no default.
 */
package com.veltadex.fanta.feature.common;

/**
 * 能滚动回顶部的列表页面
 */
public interface VisibilityAware {

    void scrollToTop();
}
