/*
 * Logs a lifecycle event under the Lifecycle tag, naming the page by simple class name and
 * identity hash so that two instances of one class can be told apart.
 */
package com.veltadex.fanta.core;

import android.util.Log;

/**
 * 打印页面生命周期
 */
public final class LifecycleLogger {

    private static final String TAG = "Lifecycle";

    private LifecycleLogger() {
    }

    public static void log(Object page, String event) {
        Log.d(TAG, page.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(page)) + " " + event);
    }
}
