/*
 * Forwards isValidClick to the style package's ClickDebounce.shouldAllowClick, so it uses that
 * class's debounce window.
 */
package com.veltadex.fanta.common.util;

import com.veltadex.fanta.common.view.style.ClickDebounce;

/**
 * 点击防抖动：距上一次允许的点击超过 500 毫秒时返回 true
 */
public final class ClickChecker {

    private ClickChecker() {
    }

    public static boolean isValidClick() {
        return ClickDebounce.shouldAllowClick();
    }
}
