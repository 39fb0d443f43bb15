/*
 * Static wrappers over android.util.Log: log, debug and debugTag write at debug level, info at
 * info level, and e and error at error level.
 */
package com.veltadex.fanta.common;

import android.util.Log;

/**
 * 日志输出
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void log(String tag, String message) {
        // String.valueOf means a null message is logged as the text null rather than passed on to
        // Log as null.
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debugTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
