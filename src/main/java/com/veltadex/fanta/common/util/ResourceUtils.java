/*
 * Looks up colours, drawables and strings through the resources of GlobalState.appContext, so that
 * context must be set before any call. On API 23 and later the theme-aware overloads are called
 * with a null theme; older versions use the single-argument calls.
 */
package com.veltadex.fanta.common.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.veltadex.fanta.common.model.context.GlobalState;

public class ResourceUtils {

    public static int getColor(@ColorRes int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return GlobalState.appContext.getResources().getColor(colorResId, null);
        } else {
            return GlobalState.appContext.getResources().getColor(colorResId);
        }
    }

    public static Drawable getDrawable(@DrawableRes int drawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return GlobalState.appContext.getResources().getDrawable(drawableRes, null);
        } else {
            return GlobalState.appContext.getResources().getDrawable(drawableRes);
        }
    }

    public static String getString(@StringRes int stringRes) {
        return GlobalState.appContext.getResources().getString(stringRes);
    }

    /**
     * 同 getString
     */
    public static String getValue(@StringRes int stringRes) {
        return getString(stringRes);
    }
}
