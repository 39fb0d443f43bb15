package com.veltadex.fanta.common.util;

/**
 * dp 与 px 的换算，实现见 {@link ScreenUtils}
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return ScreenUtils.dpToPx(dp);
    }
}
