/*
 * Stateless singleton facade over AccountManager for login state, the current account and its id.
 * Every method reads AccountManager's singleton at call time, so nothing is cached here and
 * results follow any login or logout at once.
 */
package com.veltadex.fanta.feature.common.storage.account;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.feature.common.storage.AccountManager;

/**
 * 当前账号的查询，实现见 {@link AccountManager}
 */
public final class AccountHelper {

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final AccountHelper INSTANCE = new AccountHelper();

    private AccountHelper() {
    }

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /**
     * Same result as isLogin.
     */
    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * 已登录返回 true；未登录时请求打开登录页并返回 false
     */
    public boolean checkLoggedIn() {
        return AccountManager.getInstance().checkLoggedIn();
    }

    public Expert getAccount() {
        return AccountManager.getInstance().getAccount();
    }

    /**
     * Returns the same value as getUserId.
     */
    public Integer getAccountId() {
        return AccountManager.getInstance().getUserId();
    }

    public Integer getUserId() {
        return AccountManager.getInstance().getUserId();
    }
}
