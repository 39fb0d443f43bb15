/*
 * Singleton that forwards login queries to AccountService and holds one app-wide ShareInfo in
 * memory, lost when the process ends.
 */
package com.veltadex.fanta.service;

import com.veltadex.api.common.model.ShareInfo;

/**
 * 登录状态和应用级分享信息的入口
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private ShareInfo shareInfo;

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AccountService.getInstance().isLoggedIn();
    }

    /**
     * 已登录返回 true；未登录时请求打开登录页并返回 false
     */
    public boolean requireLogin() {
        // AccountService.requireLogin resolves to checkLogin(), so this can prompt for login as a
        // side effect.
        return AccountService.getInstance().requireLogin();
    }

    /**
     * 没有设置过时为 null
     */
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
