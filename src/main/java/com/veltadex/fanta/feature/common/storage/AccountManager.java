/*
 * Keeps the signed-in account's access token and Expert profile in memory, mirrored to SharedPrefs
 * as Gson JSON under two keys and loaded lazily. Each synchronized accessor calls load before
 * touching token or account, so a write made before the first read is not later replaced by the
 * stored value. Profile and follow requests run on the io scheduler. On success they save the
 * returned account or post FollowChangedEvent. Logout clears state and posts LogoutEvent, and
 * failed login checks post LoginRequiredEvent.
 */
package com.veltadex.fanta.feature.common.storage;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.AccountIdsRequest;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.ExpertEdit;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.UserProfile;
import com.veltadex.api.service5.FollowService;
import com.veltadex.api.service5.SelfService;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.event.LoginRequiredEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.recourse.data.source.PermissionCache;
import com.veltadex.net.api.model.TokenResponse;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 当前登录账号：令牌和账号资料保存在 SharedPrefs 中，进程重启后仍然有效
 */
public final class AccountManager {

    private static final String KEY_TOKEN = "account_access_token";
    private static final String KEY_ACCOUNT = "account_self";

    /**
     * Holder idiom: the instance is created when getInstance first touches SingletonHolder, and
     * class initialization makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        private static final AccountManager instance = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.instance;
    }

    private final Gson gson = new Gson();
    private AccessToken token;
    private Expert account;
    /**
     * Becomes true on the first load attempt even if parsing fails, so the stored entries are read
     * at most once per process.
     */
    private boolean loaded;

    private AccountManager() {
    }

    /**
     * 第一次读取时从 SharedPrefs 中恢复
     */
    private synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            String tokenJson = SharedPrefs.getInstance().getString(KEY_TOKEN, null);
            if (!TextUtils.isEmpty(tokenJson)) {
                token = gson.fromJson(tokenJson, AccessToken.class);
            }
            String accountJson = SharedPrefs.getInstance().getString(KEY_ACCOUNT, null);
            if (!TextUtils.isEmpty(accountJson)) {
                account = gson.fromJson(accountJson, Expert.class);
            }
        } catch (Exception e) {
            // Any parse failure resets both values, so the user reads as logged out even when only
            // one entry was unreadable.
            token = null;
            account = null;
        }
    }

    /*
     * 令牌
     */

    public synchronized void saveToken(TokenResponse tokenResponse) {
        // Converts by a JSON round trip, so only fields whose JSON names match AccessToken carry
        // over. A null response clears the token, as clearToken does.
        saveToken(tokenResponse == null ? null : gson.fromJson(gson.toJson(tokenResponse), AccessToken.class));
    }

    public synchronized void saveToken(AccessToken accessToken) {
        // load must run before the assignment; otherwise a later first read would replace this
        // token with the value still on disk.
        load();
        token = accessToken;
        if (accessToken == null) {
            // A null token removes the key, so the next process start also begins without a token.
            SharedPrefs.getInstance().remove(KEY_TOKEN);
        } else {
            SharedPrefs.getInstance().putString(KEY_TOKEN, gson.toJson(accessToken));
        }
    }

    @Nullable
    public synchronized AccessToken getToken() {
        load();
        return token;
    }

    public synchronized void clearToken() {
        // The cast selects the AccessToken overload; a bare null would be ambiguous between the
        // two saveToken methods.
        saveToken((AccessToken) null);
    }

    /*
     * 账号
     */

    @Nullable
    public synchronized Expert getAccount() {
        load();
        return account;
    }

    /**
     * getCurrentUser, getUser and getAccountSelf are aliases that go through the synchronized
     * getAccount.
     */
    @Nullable
    public Expert getCurrentUser() {
        return getAccount();
    }

    @Nullable
    public Expert getUser() {
        return getAccount();
    }

    @Nullable
    public Expert getAccountSelf() {
        return getAccount();
    }

    public synchronized void updateAccount(Expert expert) {
        // Same load-before-write order as saveToken(AccessToken); a null expert deletes the stored
        // profile.
        load();
        account = expert;
        if (expert == null) {
            SharedPrefs.getInstance().remove(KEY_ACCOUNT);
        } else {
            SharedPrefs.getInstance().putString(KEY_ACCOUNT, gson.toJson(expert));
        }
    }

    /**
     * 提交资料修改，成功后保存服务端返回的账号
     */
    public Observable<Expert> updateAccount(ExpertEdit expertEdit) {
        // Passes null as the first service argument and runs on Schedulers.io. doOnNext runs ahead
        // of downstream onNext, so the server copy is saved before subscribers see it. An error
        // emission skips the save and leaves the stored account unchanged.
        return HeaderRetrofitClient.getInstance()
                .createService(SelfService.class)
                .updateSelfAccount(null, expertEdit)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Expert>() {
                    @Override
                    public void call(Expert expert) {
                        updateAccount(expert);
                    }
                });
    }

    /**
     * 从服务端重新获取当前账号并保存
     */
    public Observable<Expert> fetchAccount() {
        // Same save-on-success path as updateAccount(ExpertEdit), using getSelfAccount.
        return HeaderRetrofitClient.getInstance()
                .createService(SelfService.class)
                .getSelfAccount(null)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Expert>() {
                    @Override
                    public void call(Expert expert) {
                        updateAccount(expert);
                    }
                });
    }

    /**
     * fetchAccountSelf and fetchUserInfo are aliases of fetchAccount.
     */
    public Observable<Expert> fetchAccountSelf() {
        return fetchAccount();
    }

    public Observable<Expert> fetchUserInfo() {
        return fetchAccount();
    }

    /**
     * 关注一个帐号；from、fromCategory 为来源统计，可为 null；成功后发出 FollowChangedEvent
     */
    public Observable<OkResponse> followUser(Integer accountId, String from, String fromCategory) {
        return HeaderRetrofitClient.getInstance()
                .createService(FollowService.class)
                .followAccountById(null, accountId)
                .subscribeOn(Schedulers.io())
                .doOnNext(postFollowChanged(accountId, true));
    }

    /**
     * Mirror of followUser against unfollowAccount; each success emission posts an event with
     * followed false.
     */
    public Observable<OkResponse> unfollowUser(Integer accountId, String from, String fromCategory) {
        return HeaderRetrofitClient.getInstance()
                .createService(FollowService.class)
                .unfollowAccount(null, accountId)
                .subscribeOn(Schedulers.io())
                .doOnNext(postFollowChanged(accountId, false));
    }

    /**
     * Builds the doOnNext action shared by follow and unfollow, using accountId as the event's
     * topic id. Auto-unboxing throws NullPointerException here when accountId is null.
     */
    private static Action1<OkResponse> postFollowChanged(final Integer accountId, final boolean followed) {
        return new Action1<OkResponse>() {
            @Override
            public void call(OkResponse okResponse) {
                RxBus.post(new FollowChangedEvent(accountId, followed));
            }
        };
    }

    /**
     * 一次关注多个帐号（推荐答主）
     */
    public Observable<OkResponse> fetchUsersByIds(List<Integer> accountIds) {
        // Wraps the id list in an AccountIdsRequest for the batch followAccount call; unlike
        // followUser, no FollowChangedEvent is posted.
        AccountIdsRequest request = new AccountIdsRequest();
        request.setAccountIds(accountIds);
        return HeaderRetrofitClient.getInstance()
                .createService(FollowService.class)
                .followAccount(null, request)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 清除令牌、账号和权限，并发出 LogoutEvent
     */
    public void logout() {
        // Credentials are cleared inside the lock. Permissions are cleared and LogoutEvent is
        // posted after the lock is released, so subscribers calling back into this class do not
        // wait on it and already see the logged-out state.
        synchronized (this) {
            // load runs first so that stored values cannot be restored into memory after they are
            // cleared.
            load();
            token = null;
            account = null;
            SharedPrefs.getInstance().remove(KEY_TOKEN);
            SharedPrefs.getInstance().remove(KEY_ACCOUNT);
        }
        PermissionCache.getInstance().clearPermissionCodes();
        RxBus.post(new LogoutEvent());
    }

    /*
     * 状态判断
     */

    public synchronized boolean isLoggedIn() {
        load();
        // All three conditions must hold; a token saved before the profile arrives still reads as
        // logged out.
        return token != null && !TextUtils.isEmpty(token.getAccessToken()) && account != null;
    }

    /**
     * 已登录返回 true；未登录时请求打开登录页并返回 false
     */
    public boolean checkLoggedIn() {
        return checkLoggedInOrPrompt(null);
    }

    public boolean checkLogin() {
        return checkLoggedIn();
    }

    public boolean checkLoggedInOrPrompt(String source) {
        if (isLoggedIn()) {
            return true;
        }
        // The caller gets false immediately and does not wait for login to finish.
        RxBus.post(new LoginRequiredEvent(0, false, source, null));
        return false;
    }

    /**
     * 已登录且绑定了手机号返回 true；未登录时请求打开登录页
     */
    public boolean checkBoundOrPrompt() {
        if (!checkLoggedIn()) {
            return false;
        }
        // When logged in, the result depends only on a stored mobile number; a logged-in account
        // without one returns false and posts nothing.
        return hasNoPassword();
    }

    /**
     * 已绑定微信
     */
    public boolean hasBoundAccount() {
        Expert expert = getAccount();
        // Boolean.TRUE.equals treats a null flag as not bound instead of throwing on unboxing.
        return expert != null && Boolean.TRUE.equals(expert.getIsBoundWeixin());
    }

    /**
     * 已登录但还没有绑定手机号
     */
    public boolean hasPassword() {
        // True only for a logged-in account whose mobile is null or empty.
        return isLoggedIn() && !hasNoPassword();
    }

    /**
     * 已绑定手机号
     */
    public boolean hasNoPassword() {
        Expert expert = getAccount();
        // Reads the profile alone without checking the token, so a stored profile with no token
        // can still give true.
        return expert != null && !TextUtils.isEmpty(expert.getMobile());
    }

    public boolean checkPermission(String permission) {
        // Login is checked first, so cached permission codes are not consulted while logged out.
        return isLoggedIn() && PermissionCache.getInstance().hasPermission(permission);
    }

    /**
     * 权限码为数字时
     */
    public boolean checkPermission(int permission) {
        // Converts to a decimal string, so 1001 is looked up as "1001".
        return checkPermission(String.valueOf(permission));
    }

    /**
     * 已登录时返回 true；未登录时提示登录，source 为登录来源
     */
    public boolean isLoggedIn(String source) {
        // Unlike the no-argument isLoggedIn, this overload posts a LoginRequiredEvent when logged
        // out.
        return checkLoggedInOrPrompt(source);
    }

    @Nullable
    public Integer getUserId() {
        Expert expert = getAccount();
        // Null whenever no account is stored.
        return expert == null ? null : expert.getId();
    }

    public boolean isCurrentUser(Integer accountId) {
        Integer userId = getUserId();
        // Compares Integers with equals rather than ==, so ids outside the small-integer cache
        // still match by value; a null on either side gives false.
        return accountId != null && userId != null && userId.equals(accountId);
    }

    public boolean isCurrentUser(String accountId) {
        Integer userId = getUserId();
        // Compares as strings, so "42" matches user 42 but " 42" or "042" does not.
        return accountId != null && userId != null && accountId.equals(String.valueOf(userId));
    }

    public boolean isCurrentUser(ExpertSummary summary) {
        // A null summary or profile gives false; otherwise the isCurrentUser overload for the id's
        // type decides.
        return summary != null && isCurrentUser(summary.getId());
    }

    public boolean isCurrentUser(UserProfile profile) {
        return profile != null && isCurrentUser(profile.getId());
    }

    /**
     * The isSelf and isCurrentAccount overloads are aliases of isCurrentUser with the same
     * argument type.
     */
    public boolean isSelf(Integer accountId) {
        return isCurrentUser(accountId);
    }

    public boolean isSelf(String accountId) {
        return isCurrentUser(accountId);
    }

    public boolean isCurrentAccount(Integer accountId) {
        return isCurrentUser(accountId);
    }

    public boolean isCurrentAccount(String accountId) {
        return isCurrentUser(accountId);
    }

    public boolean isPaid(Integer accountId) {
        return isCurrentUser(accountId);
    }
}
