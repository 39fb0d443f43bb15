/*
 * Process-wide static configuration filled by init. One call stores the application Context,
 * channel name and version code into several parallel static fields and copies the Context and
 * version into GlobalState. Two getters forward to OnlineConfigStore. Before init runs, readers
 * see empty strings, zero and null.
 */
package com.veltadex.fanta.common.model.config;

import android.content.Context;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

/**
 * 应用级配置：渠道、版本号、全局 Context 等，由 Application 启动时设置
 */
public class AppConfig {

    public static final String DEFAULT_CATEGORY = "default";

    public static String channel = "";

    public static String environment = "";

    public static int versionCode = 0;

    public static Context appContext;

    public static Context context;

    public static String CHANNEL = "";

    public static int VERSION_CODE = 0;

    protected AppConfig() {
    }

    /**
     * 设置全局 Context，并同步到 GlobalState
     */
    public static void init(Context applicationContext, String channelName, int version) {
        appContext = applicationContext;
        context = applicationContext;
        GlobalState.appContext = applicationContext;
        // A null channel name becomes the empty string, so init never stores null into channel,
        // CHANNEL or environment.
        channel = channelName == null ? "" : channelName;
        CHANNEL = channel;
        environment = channel;
        versionCode = version;
        VERSION_CODE = version;
        GlobalState.versionCode = version;
    }

    public static String getPapiColumnId() {
        return OnlineConfigStore.getPapiSubId();
    }

    public static String getWebHost() {
        return OnlineConfigStore.getWeiboShareHost();
    }
}
