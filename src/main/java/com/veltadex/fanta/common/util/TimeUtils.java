/*
 * Formats a number of seconds as a clock-style duration through TimeUtil.formatDuration.
 */
package com.veltadex.fanta.common.util;

/**
 * 时长格式化，实现见 {@link TimeUtil}
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 秒数显示为时钟时间，如 0:05、21:02、1:02:03
     */
    public static String formatDuration(int totalSeconds) {
        return TimeUtil.formatDuration(totalSeconds);
    }
}
