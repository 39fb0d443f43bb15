/*
 * Switches an activity between fullscreen and normal display in two layers. The first is the
 * window's FLAG_FULLSCREEN flag. On API 16 and up, the second is the decor view's system UI
 * visibility, which also hides the navigation bar. Passing false clears both layers.
 */
package com.veltadex.fanta.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏状态切换Util
 */
@SuppressWarnings("SameParameterValue")
public final class FullscreenUtil {

    @SuppressLint("ObsoleteSdkInt")
    public static void setFullscreen(Activity activity, boolean fullscreen) {
        // A null activity or a null window makes the call do nothing.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        applyWindowFlags(activity.getWindow(), fullscreen);
        // The system UI flags used below need API 16, so older devices get only the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            applySystemUiVisibility(activity.getWindow(), fullscreen);
        }
    }

    private static void applyWindowFlags(@NonNull Window window, boolean fullscreen) {
        if (fullscreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static void applySystemUiVisibility(@NonNull Window window, boolean fullscreen) {
        View decorView = window.getDecorView();
        if (decorView != null) {
            // Leaving fullscreen resets to SYSTEM_UI_FLAG_VISIBLE, which shows the status and
            // navigation bars again.
            int uiFlag = View.SYSTEM_UI_FLAG_VISIBLE;
            if (fullscreen) {
                uiFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Sticky immersive mode (API 19 and up) lets a swipe show the bars briefly,
                    // after which they hide again.
                    uiFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
            }
            decorView.setSystemUiVisibility(uiFlag);
        }
    }

}
