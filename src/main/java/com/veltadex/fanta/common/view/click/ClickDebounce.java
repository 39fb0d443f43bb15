/*
 * Exposes canClick in the click package by calling the style package's
 * ClickDebounce.shouldAllowClick.
 */
package com.veltadex.fanta.common.view.click;

/**
 * 点击防抖动，与 {@link com.veltadex.fanta.common.view.style.ClickDebounce} 共用同一个时间窗口
 */
public final class ClickDebounce {

    private ClickDebounce() {
    }

    public static boolean canClick() {
        return com.veltadex.fanta.common.view.style.ClickDebounce.shouldAllowClick();
    }
}
