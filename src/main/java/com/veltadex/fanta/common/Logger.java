/*
 * Static debug and error logging over android.util.Log; a null message is written as the text
 * null.
 */
package com.veltadex.fanta.common;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
