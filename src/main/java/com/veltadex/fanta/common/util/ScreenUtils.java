/*
 * Caches display density and pixel size from the context given to init; before init, density stays
 * 2.0 and both sizes stay 0. dpToPx rounds half up, e.g. 25dp at density 1.5 gives (int)(37.5 +
 * 0.5) = 38 px.
 */
package com.veltadex.fanta.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private static float density = 2.0f;
    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

}
