package com.veltadex.fanta.common;

import android.util.Log;

/**
 * 打印调试<br>
 * 1. 「error」「errorWithThrowable」在日志级别大于 2 时打印<br>
 * 2. 「warn」「info和infoTag」在日志级别大于 1 时打印<br>
 * 3. 「debug和debugTag」在日志级别大于 3 时打印<br>
 */
public final class DebugLog {

    // 默认为 0, 不打印任何日志
    private static int logLevel;

    /**
     * @param logTag     日志标签
     * @param logMessage 日志内容
     */
    public static void error(String logTag, String logMessage) {
        // Error output needs a higher level than warn and info. At level 2, warnings and info are
        // printed but errors are not. Nothing in this class changes logLevel.
        if (logLevel > 2) {
            Log.e(logTag, "DEBUG_VELTADEX: " + logMessage);
        }
    }

    /**
     * @param target     Activity,Fragment,Service,Dialog等
     * @param logMessage 日志内容
     * @param throwable  异常实例
     */
    public static void errorWithThrowable(Object target, String logMessage, Throwable throwable) {
        if (logLevel > 2) {
            // target is dereferenced only when the level check passes, so a null target throws
            // only while error logging is enabled.
            Log.e(target.getClass().getSimpleName(), "DEBUG_VELTADEX: " + logMessage, throwable);
        }
    }

    /**
     * @param logTag     日志标签
     * @param logMessage 日志内容
     */
    public static void warn(String logTag, String logMessage) {
        if (logLevel > 1) {
            Log.w(logTag, "DEBUG_VELTADEX: " + logMessage);
        }
    }

    /**
     * @param target     Activity,Fragment,Service,Dialog等
     * @param logMessage 日志内容
     */
    public static void info(Object target, String logMessage) {
        if (logLevel > 1) {
            Log.i(target.getClass().getSimpleName(), "DEBUG_VELTADEX: " + logMessage);
        }
    }

    /**
     * @param logTag     日志标签
     * @param logMessage 日志内容
     */
    public static void infoTag(String logTag, String logMessage) {
        if (logLevel > 1) {
            Log.i(logTag, "DEBUG_VELTADEX: " + logMessage);
        }
    }

    /**
     * @param target     Activity,Fragment,Service,Dialog等
     * @param logMessage 日志内容
     */
    public static void debug(Object target, String logMessage) {
        // Debug output is the most restricted: it prints only when the level is above 3.
        if (logLevel > 3) {
            Log.d(target.getClass().getSimpleName(), "DEBUG_VELTADEX: " + logMessage);
        }
    }

    /**
     * @param logTag     日志标签
     * @param logMessage 日志内容
     */
    public static void debugTag(String logTag, String logMessage) {
        if (logLevel > 3) {
            Log.d(logTag, "DEBUG_VELTADEX: " + logMessage);
        }
    }

    public static void d(String logTag, String logMessage) {
        debugTag(logTag, logMessage);
    }
}
