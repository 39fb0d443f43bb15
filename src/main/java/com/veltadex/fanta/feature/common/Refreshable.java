/*
 * Every method is a no-op by default, except refresh, which calls onPageShown. A page that
 * overrides only onPageShown therefore also reacts to refresh.
 */
package com.veltadex.fanta.feature.common;

/**
 * 能被宿主通知可见性变化、并重新加载的页面。页面按宿主调用的方法实现其中之一。
 */
public interface Refreshable {

    default void onVisibilityChanged(boolean visible) {
    }

    /**
     * 重新加载，默认同 onPageShown
     */
    default void refresh(boolean visible) {
        onPageShown(visible);
    }

    default void onPageShown(boolean visible) {
    }

    default void reload(boolean visible) {
    }
}
