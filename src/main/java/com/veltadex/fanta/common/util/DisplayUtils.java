package com.veltadex.fanta.common.util;

/**
 * dp 与 px 的换算，实现见 {@link ScreenUtils}
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return ScreenUtils.dpToPx(dp);
    }
}
