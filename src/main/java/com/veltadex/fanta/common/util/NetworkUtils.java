/*
 * Answers connectivity questions from the active NetworkInfo: any connection, Wi-Fi only or mobile
 * only. A null context, a missing ConnectivityManager or no active network each give false, and a
 * connection still being set up already counts as available.
 */
package com.veltadex.fanta.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

public final class NetworkUtils {

    /**
     * 获取网络信息
     */
    private static NetworkInfo getActiveNetworkInfo(@Nullable Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                return connectivityManager.getActiveNetworkInfo();
            }
        }
        return null;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(@Nullable Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 判断网络是否为某类型时可用
     *
     * @param type 网络类型（只能传 ConnectivityManager.TYPE_*）
     */
    private static boolean isNetworkType(@Nullable Context context, int type) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        // Only the active network's type is compared, so while Wi-Fi is active isMobile returns
        // false even if mobile data is also up.
        return ni != null && ni.isConnectedOrConnecting() && ni.getType() == type;
    }

    /**
     * 判断网络是否为 Wifi 连接
     */
    public static boolean isWifi(@Nullable Context context) {
        return isNetworkType(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 判断网络是否为移动数据连接
     */
    public static boolean isMobile(@Nullable Context context) {
        return isNetworkType(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnected(@Nullable Context context) {
        return isNetworkAvailable(context);
    }
}
