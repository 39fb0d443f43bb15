/*
 * Holds process-wide values in public static fields that any code can read or overwrite; each
 * keeps the default shown until something assigns it.
 */
package com.veltadex.fanta.common.model.context;

import android.content.Context;

/**
 * 缓存全局可访问的状态
 */
public class GlobalState {

    public static Context appContext;

    public static int launchCount = 0;

    public static String deviceToken = "";

    /**
     * 是否是调试状态
     */
    public static boolean debugEnabled = false;

    /**
     * 渠道名称
     */
    public static String channelName = null;

    /**
     * 当前安装的版本号，由 Application 启动时设置
     */
    public static int versionCode = 0;

}
