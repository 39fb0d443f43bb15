/*
 * Static accessors that map app-level names onto the API client's host and values in
 * OnlineConfigStore. Each call reads the current value, so online config changes show up on the
 * next call.
 */
package com.veltadex.fanta.feature.config;

import com.veltadex.api.header.HeaderRetrofitClient;

/**
 * 服务端地址和在线配置中的开关
 */
public final class ApiHostConfig {

    private ApiHostConfig() {
    }

    public static String getHost() {
        return HeaderRetrofitClient.getInstance().getHost();
    }

    /**
     * The web host is the value OnlineConfigStore keeps as its getWeiboShareHost setting.
     */
    public static String getWebHost() {
        return OnlineConfigStore.getWeiboShareHost();
    }

    public static String getAboutText() {
        return OnlineConfigStore.getFendaAbout();
    }

    public static boolean isCoinRewardEnabled() {
        return OnlineConfigStore.isShowMobileFenbi();
    }

    public static int getBindMobileRewardCoins() {
        return OnlineConfigStore.getMobileFenbiCount();
    }

    /**
     * Reads the same flag as isCoinRewardEnabled, and getVerifyRewardCoins the same count as
     * getBindMobileRewardCoins, so the two rewards always match.
     */
    public static boolean isVerifyRewardEnabled() {
        return OnlineConfigStore.isShowMobileFenbi();
    }

    public static int getVerifyRewardCoins() {
        return OnlineConfigStore.getMobileFenbiCount();
    }

    public static boolean isRewardEnabled() {
        return OnlineConfigStore.isShowPresentFenbi();
    }

    /**
     * Hard-coded false; no online switch is read.
     */
    public static boolean isLimitedFreeMode() {
        return false;
    }
}
