/*
 * Removes every WebView cookie after creating the CookieSyncManager and starting its sync; a null
 * context makes the call do nothing.
 */
package com.veltadex.fanta.common.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public final class CookieUtils {

    public static void clearCookies(Context context) {
        if (context != null) {
            CookieSyncManager.createInstance(context).startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }
    }

}
