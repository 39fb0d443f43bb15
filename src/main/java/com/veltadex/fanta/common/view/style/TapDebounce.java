/*
 * Tap gate with its own static timestamp, separate from ClickDebounce. The first call passes, and
 * later calls pass only after more than 500 ms since the last allowed tap. Rejected taps do not
 * restart the window.
 */
package com.veltadex.fanta.common.view.style;

/**
 * 点击跳转防抖动。
 * <p>
 * 控制一定时间间隔内的重复跳转操作，避免发生非预期行为。
 *
 */
public final class TapDebounce {

    /**
     * 上一次点击的时间
     */
    private static long lastTapTime;

    /**
     * 首次点击的标识
     */
    private static boolean firstTap = true;

    /**
     * 该方法目前会在需要屏蔽点击行为的地方调用
     *
     * @return 是否允许点击
     */
    public static boolean shouldAllowTap() {
        final long currentTime = System.nanoTime();
        boolean shouldAllowTap;
        if (firstTap) {
            firstTap = false;
            shouldAllowTap = true;
        } else {
            shouldAllowTap = currentTime - lastTapTime <= 500000000 ? false : true;
        }
        if (shouldAllowTap) {
            lastTapTime = currentTime;
        }
        return shouldAllowTap;
    }
}
