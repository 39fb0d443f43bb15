/*
 * Singleton reached through getManager; its one query forwards to AccountManager's shared instance
 * and returns the hasPassword result as it is.
 */
package com.veltadex.fanta.feature.common.data.manager;

import com.veltadex.fanta.feature.common.storage.AccountManager;

/**
 * 当前登录会话的状态，数据见 {@link AccountManager}
 */
public final class FDSessionManager {

    private static final FDSessionManager MANAGER = new FDSessionManager();

    private FDSessionManager() {
    }

    public static FDSessionManager getManager() {
        return MANAGER;
    }

    /**
     * 已登录但还没有绑定手机号
     */
    public boolean needBindMobile() {
        return AccountManager.getInstance().hasPassword();
    }
}
