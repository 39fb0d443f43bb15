/*
 * Formats timestamps, elapsed times and durations by delegating to TimeUtil. formatDuration is the
 * only method that checks for null; formatSeconds and formatMinutes pass their Integer straight
 * on, so TimeUtil decides how null is handled.
 */
package com.veltadex.fanta.common.util;

/**
 * 时间格式化，实现见 {@link TimeUtil}
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * The timestamp string is parsed by TimeUtil.parseTimestamp.
     */
    public static long parseTime(String timestamp) {
        return TimeUtil.parseTimestamp(timestamp);
    }

    /**
     * 人类可读的经过时间，如 "3分钟前"
     */
    public static String formatElapsed(long timeInterval) {
        return TimeUtil.formatRelativeTime(timeInterval);
    }

    public static String formatDuration(Integer seconds) {
        // A null duration becomes an empty string and never reaches TimeUtil.formatDuration, which
        // takes an int.
        return seconds == null ? "" : TimeUtil.formatDuration(seconds);
    }

    /**
     * 秒数显示为 mm:ss
     */
    public static String formatSeconds(Integer seconds) {
        return TimeUtil.formatClockTime(seconds);
    }

    /**
     * 秒数显示为分′秒″
     */
    public static String formatMinutes(Integer seconds) {
        return TimeUtil.formatSecondsAsMinutes(seconds);
    }
}
