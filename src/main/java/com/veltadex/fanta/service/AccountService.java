/*
 * Singleton facade over AccountManager for the current account: login checks, reading and
 * replacing the account, logging out, and testing whether an object denotes the current user. Most
 * methods are aliases that forward to a few core calls, so their behavior cannot diverge.
 * setUserInfo(Object) merges a foreign user object into the stored Expert through Gson JSON trees,
 * then stores the result via setUserInfo(Expert).
 */
package com.veltadex.fanta.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.lang.reflect.Method;

/**
 * 当前账号的查询，实现见 {@link AccountManager}
 */
public final class AccountService {

    private static final AccountService INSTANCE = new AccountService();

    private AccountService() {
    }

    public static AccountService getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean hasAccount() {
        return isLoggedIn();
    }

    /**
     * 已登录返回 true；未登录时请求打开登录页并返回 false
     */
    public boolean checkLogin() {
        return AccountManager.getInstance().checkLoggedIn();
    }

    /**
     * Unlike checkLogin(), passes source on to AccountManager along with the check.
     */
    public boolean checkLogin(String source) {
        return AccountManager.getInstance().checkLoggedInOrPrompt(source);
    }

    public boolean checkLoggedIn() {
        return checkLogin();
    }

    public boolean requireLogin() {
        return checkLogin();
    }

    public boolean ensureLoggedIn() {
        return checkLogin();
    }

    public boolean isAllowed(String source) {
        return checkLogin(source);
    }

    public Expert getAccount() {
        return AccountManager.getInstance().getAccount();
    }

    public Expert getCurrentUser() {
        return getAccount();
    }

    public Expert getUser() {
        return getAccount();
    }

    public Expert getUserInfo() {
        return getAccount();
    }

    public void setUserInfo(Expert expert) {
        AccountManager.getInstance().updateAccount(expert);
    }

    /**
     * 其他接口返回的用户信息（如 UserInfo2）：按 JSON 字段并入当前账号，非空字段覆盖旧值
     */
    public void setUserInfo(Object userInfo) {
        if (userInfo == null) {
            return;
        }
        Gson gson = new Gson();
        Expert current = getAccount();
        // With no current account the merge starts from an empty object, so the result carries
        // only those fields of userInfo that match Expert.
        JsonObject merged = current == null ? new JsonObject() : gson.toJsonTree(current).getAsJsonObject();
        JsonElement update = gson.toJsonTree(userInfo);
        if (update.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : update.getAsJsonObject().entrySet()) {
                // JSON nulls are skipped so a missing value keeps the old one; e.g. current
                // {name:"A", age:3} and update {name:null, age:5} merge to {name:"A", age:5}.
                if (!entry.getValue().isJsonNull()) {
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // Keys named like Expert fields overwrite them; a key with the same name but an
        // incompatible JSON shape makes fromJson throw, and this method does not catch that.
        setUserInfo(gson.fromJson(merged, Expert.class));
    }

    /**
     * 同 setUserInfo(Object)
     */
    public void updateUserInfo(Object userInfo) {
        setUserInfo(userInfo);
    }

    public void logout() {
        AccountManager.getInstance().logout();
    }

    public void clearAccount() {
        AccountManager.getInstance().logout();
    }

    /**
     * account 可以是账号 id（Integer 或 String），也可以是带 getId() 的账号对象
     */
    public boolean isCurrentUser(Object account) {
        if (account == null) {
            return false;
        }
        // Integer and String ids go straight to AccountManager; any other type is probed by
        // reflection below.
        if (account instanceof Integer) {
            return AccountManager.getInstance().isCurrentUser((Integer) account);
        }
        if (account instanceof String) {
            return AccountManager.getInstance().isCurrentUser((String) account);
        }
        // getMethod finds only a public no-arg getId; if it is absent or the call throws, the
        // exception is swallowed and the answer is false. The id is compared as a string, so a
        // Long 42 is checked as "42".
        try {
            Method getId = account.getClass().getMethod("getId");
            Object id = getId.invoke(account);
            return id != null && AccountManager.getInstance().isCurrentUser(String.valueOf(id));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSelf(Object account) {
        return isCurrentUser(account);
    }

    public boolean isCurrentResponder(Object account) {
        return isCurrentUser(account);
    }
}
