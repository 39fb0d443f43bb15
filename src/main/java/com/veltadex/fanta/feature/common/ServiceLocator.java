/*
 * Lazily creates one AccountSession for the whole process and hands out that same instance through
 * two getters.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.fanta.service.account.AccountSession;

/**
 * 列表和播放页共用的语音播放对象
 */
public final class ServiceLocator {

    private static AccountSession accountSession;

    private ServiceLocator() {
    }

    /**
     * 第一次调用时创建，之后总是同一个
     */
    public static synchronized AccountSession getAccountSession() {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (accountSession == null) {
            accountSession = new AccountSession();
        }
        return accountSession;
    }

    /**
     * 同 getAccountSession
     */
    public static com.veltadex.fanta.service.player.AccountSession getPlayer() {
        // This getter is not synchronized itself but delegates to the synchronized one. It returns
        // the same instance, typed as the player package's AccountSession.
        return getAccountSession();
    }
}
