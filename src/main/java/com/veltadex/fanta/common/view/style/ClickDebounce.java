/*
 * Global click gate kept in static state shared by all callers. The first call passes, and later
 * calls pass only when more than 500 ms (500,000,000 ns) have passed since the last allowed one.
 * Rejected calls leave the timestamp unchanged.
 */
package com.veltadex.fanta.common.view.style;

/**
 * 点击防抖动。
 * <p>
 * 控制一定时间间隔内的重复点击操作，时间间隔基于 {@link System#nanoTime()} 计算。
 */
public final class ClickDebounce {

    /**
     * 上一次点击的时间
     */
    private static long lastClickTime;

    /**
     * 首次点击的标识
     */
    private static boolean firstCall = true;

    /**
     * 首次调用，或距上一次允许的点击超过 500 毫秒时允许点击，并记录本次时间。
     *
     * @return 是否允许点击
     */
    public static boolean shouldAllowClick() {
        final long currentTime = System.nanoTime();
        boolean shouldAllowClick;
        if (firstCall) {
            firstCall = false;
            shouldAllowClick = true;
        } else {
            shouldAllowClick = currentTime - lastClickTime <= 500000000 ? false : true;
        }
        if (shouldAllowClick) {
            lastClickTime = currentTime;
        }
        return shouldAllowClick;
    }
}
