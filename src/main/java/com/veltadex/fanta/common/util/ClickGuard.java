/*
 * Offers six differently named checks, allowClick through isValidClick, and each is the same
 * single call to ClickDebounce.shouldAllowClick. They are interchangeable, and they share the same
 * debounce window as ClickChecker.
 */
package com.veltadex.fanta.common.util;

import com.veltadex.fanta.common.view.style.ClickDebounce;

/**
 * 点击防抖动：距上一次允许的点击超过 500 毫秒时返回 true
 */
public final class ClickGuard {

    private ClickGuard() {
    }

    public static boolean allowClick() {
        return ClickDebounce.shouldAllowClick();
    }

    public static boolean canClick() {
        return ClickDebounce.shouldAllowClick();
    }

    public static boolean isAllowed() {
        return ClickDebounce.shouldAllowClick();
    }

    public static boolean isClickAllowed() {
        return ClickDebounce.shouldAllowClick();
    }

    public static boolean isClickable() {
        return ClickDebounce.shouldAllowClick();
    }

    public static boolean isValidClick() {
        return ClickDebounce.shouldAllowClick();
    }
}
