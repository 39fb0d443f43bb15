/*
 * Singleton that drives WeChat sign-in for an activity. A LoginRequiredEvent starts WeChat
 * authorization and is parked in pendingLogins under its code. A matching OptionalIdNamePair
 * result either starts loginWithUnionId or shows the result's message. loginWithUnionId swaps the
 * union id for a WeChat access token, requests an app token with the password grant and runs
 * WeixinLoginFlow. On a 401 "weixin_not_registered" it falls back to loginWithCredentials, which
 * registers the WeChat user through AccountMergeService and then fetches a token the same way.
 * Both paths show the register-promote dialog on completion.
 */
package com.veltadex.fanta.feature.login.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.veltadex.api.model.user.ErrorResult;
import com.veltadex.api.model.user.RegisterRequest;
import com.veltadex.net.account.service.AccountMergeService;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.Expert;
import com.veltadex.net.api.model.TokenRequest;
import com.veltadex.net.api.model.TokenResponse;
import com.veltadex.net.api.service.OauthService;
import com.veltadex.fanta.common.model.event.OptionalIdNamePair;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.login.request.LoginRequiredEvent;
import com.veltadex.fanta.feature.login.captcha.util.WeixinLoginFlow;
import com.veltadex.fanta.feature.network.api.RequestHeaders;
import com.veltadex.fanta.feature.registerpromote.action.RegisterPromoteManager;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfo;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfoConverter;

import java.lang.ref.WeakReference;

import rx.functions.Func1;
import rx.Observable;

public final class WeixinLoginManager {

    /**
     * Held weakly so the singleton does not outlive the activity; every method gives up when it
     * has been collected.
     */
    private WeakReference<GKActivity> activityRef;

    @NonNull
    private final SparseArray<LoginRequiredEvent> pendingLogins = new SparseArray<>();

    private static final class LoginManagerHolder {
        private final static WeixinLoginManager instance = new WeixinLoginManager();
    }

    private WeixinLoginManager() {
    }

    public static WeixinLoginManager getInstance() {
        return LoginManagerHolder.instance;
    }

    public void start(@NonNull GKActivity activity) {
        activityRef = new WeakReference<>(activity);
        subscribeLoginEvents();
    }

    private GKActivity getActivity() {
        return (activityRef != null) ? activityRef.get() : null;
    }

    /**
     * Both subscriptions are bound to the activity's lifecycle and registered on it.
     */
    private void subscribeLoginEvents() {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(
                activity.bindLifecycle(RxBus.toObservable(LoginRequiredEvent.class))
                        .subscribe(new CatchThrowableAction<LoginRequiredEvent>() {
                            @Override
                            public void accept(@NonNull LoginRequiredEvent event) {
                                activity.showShortToast("开始微信授权");
                                WeixinHelper.getInstance().requestAuth(event.getCode());
                                // Keyed by the same code passed to requestAuth, so the auth result
                                // can be matched back to this event.
                                pendingLogins.put(event.getCode(), event);
                            }
                        }, new IgnoreThrowableAction()));
        activity.addSubscription(
                activity.bindLifecycle(RxBus.toObservable(OptionalIdNamePair.class))
                        .filter(new Func1<OptionalIdNamePair, Boolean>() {
                            @Override
                            public Boolean call(@NonNull OptionalIdNamePair event) {
                                // Results whose code has no pending event are dropped here, so the
                                // handler below always finds an event for the code.
                                return pendingLogins.get(event.getCode()) != null;
                            }
                        })
                        .subscribe(new CatchThrowableAction<OptionalIdNamePair>() {
                            @Override
                            public void accept(OptionalIdNamePair event) {
                                // Only error code 24928 leads to a login, with the event's title
                                // read as the union id; every other code just shows the event's
                                // message.
                                if (event.getErrorCode() == 24928) {
                                    String unionId = event.getTitle();
                                    loginWithUnionId(unionId, pendingLogins.get(event.getCode()));
                                } else {
                                    activity.showShortToast(event.getMessage());
                                }
                                // Removed in both branches, so a later result with the same code
                                // is filtered out.
                                pendingLogins.remove(event.getCode());
                            }
                        }, new IgnoreThrowableAction()));
    }

    /**
     * Needs a live activity; the event supplies afterSignIn, loginFrom and extraData for the flow
     * and the promote dialog.
     */
    private void loginWithUnionId(String unionId, @NonNull final LoginRequiredEvent event) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Final and shared with the error handler below, which reads back the username and
        // password filled in by the flatMap.
        final TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setGrantType("password");
        tokenRequest.setAuthApproach("weixin_app");
        final boolean afterSignIn = event.isAfterSignIn();
        final String loginFrom = event.getLoginFrom();
        final Bundle extraData = event.getExtraData();
        Observable<TokenResponse> tokenObservable = activity.bindLifecycle(WeixinHelper.getInstance().getAccessToken(unionId))
                .flatMap(new Func1<WeixinUserInfoConverter, Observable<TokenResponse>>() {
                    @Override
                    public Observable<TokenResponse> call(WeixinUserInfoConverter weixinUserInfoConverter) {
                        // The WeChat open id becomes the username and the WeChat access token
                        // becomes the password.
                        tokenRequest.setUsername(weixinUserInfoConverter.getOpenid());
                        tokenRequest.setPassword(weixinUserInfoConverter.getAccessToken());
                        return activity.bindLifecycle(com.veltadex.api.oauth.ApiClient.getInstance()
                                .withHeaders(RequestHeaders.getInstance().getDefaultHeaders())
                                .create(OauthService.class)
                                .fetchToken(null, null, tokenRequest)
                                .subscribeOn(rx.schedulers.Schedulers.io()));
                    }
                });
        // Passed isRegister false, since this path signs in an existing account.
        Observable<Expert> loginObservable = WeixinLoginFlow.login(tokenObservable, loginFrom, extraData, false)
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Reads the token stored by WeixinLoginFlow; without one, no dialog is
                        // shown.
                        AccessToken accessToken = AccountManager.getInstance().getToken();
                        if (accessToken == null) {
                            return;
                        }
                        // A null isNewWeixinApp counts as false.
                        RegisterPromoteManager.getInstance().showRegisterPromoteDialog(
                                afterSignIn,
                                accessToken.getIsNewWeixinApp() != null &&
                                        accessToken.getIsNewWeixinApp(),
                                activity);
                    }
                });
        activity.addSubscription(loginObservable.subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onLoginSuccess((Expert) o);
                    }

                    public void onLoginSuccess(Expert expert) {
                        activity.showShortToast("登录成功！");
                    }
                }, new ToastHttpErrorHandler(activity) {
                    @Override
                    public void onHttpError(int code, ApiError error) {
                        // Only a 401 whose error is "weixin_not_registered" triggers registration;
                        // every other failure falls through to the toast handler.
                        if (code == 401 &&
                                error != null &&
                                "weixin_not_registered".equals(error.getError())) {
                            // Reuses the open id and access token captured in tokenRequest, so
                            // registration uses the same WeChat credentials.
                            loginWithCredentials(tokenRequest.getUsername(), tokenRequest.getPassword(), event);
                            return;
                        }
                        super.onHttpError(code, error);
                    }
                }));
    }

    /**
     * The username and password are the open id and WeChat access token from loginWithUnionId.
     */
    private void loginWithCredentials(final String username, final String password, @NonNull LoginRequiredEvent event) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setAuthApproach("weixin_app");
        // Mobile and code are set to null explicitly; this registration is keyed only by the
        // WeChat credentials.
        registerRequest.setMobile(null);
        registerRequest.setCode((Integer) null);
        registerRequest.setUsername(username);
        registerRequest.setPassword(password);
        final boolean afterSignIn = event.isAfterSignIn();
        final String loginFrom = event.getLoginFrom();
        final Bundle extraData = event.getExtraData();
        // The WeChat profile supplies the nickname and avatar before the register call is made.
        Observable<TokenResponse> tokenObservable = activity.bindLifecycle(WeixinHelper.getInstance().fetchAuthInfo(username, password))
                .flatMap(new Func1<WeixinUserInfo, Observable<ErrorResult>>() {
                    @Override
                    public Observable<ErrorResult> call(WeixinUserInfo weixinUserInfo) {
                        registerRequest.setNickname(weixinUserInfo.getNickname());
                        registerRequest.setAvatar(weixinUserInfo.getHeadImgUrl());
                        return activity.bindLifecycle(com.veltadex.api.account.ApiClient.getInstance()
                                .withHeaders(RequestHeaders.getInstance().getDefaultHeaders())
                                .create(AccountMergeService.class)
                                .registerMobile(null, registerRequest)
                                .subscribeOn(rx.schedulers.Schedulers.io()));
                    }
                })
                .flatMap(new Func1<ErrorResult, Observable<TokenResponse>>() {
                    @Override
                    public Observable<TokenResponse> call(ErrorResult errorResult) {
                        TokenRequest tokenRequest = new TokenRequest();
                        tokenRequest.setAuthApproach("weixin_app");
                        tokenRequest.setGrantType("password");
                        tokenRequest.setUsername(username);
                        tokenRequest.setPassword(password);
                        return activity.bindLifecycle(com.veltadex.api.oauth.ApiClient.getInstance()
                                .withHeaders(RequestHeaders.getInstance().getDefaultHeaders())
                                .create(OauthService.class)
                                .fetchToken(null, null, tokenRequest)
                                .subscribeOn(rx.schedulers.Schedulers.io()));
                    }
                });
        // Passed isRegister true, and the promote dialog below always gets true for the new-user
        // flag.
        Observable<Expert> loginObservable = WeixinLoginFlow.login(tokenObservable, loginFrom, extraData, true)
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        RegisterPromoteManager.getInstance().showRegisterPromoteDialog(
                                afterSignIn,
                                true,
                                activity);
                    }
                });
        activity.addSubscription(loginObservable
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onLoginSuccess((Expert) o);
                    }

                    public void onLoginSuccess(Expert expert) {
                        activity.showShortToast("登录成功！");
                    }
                }, new ToastHttpErrorHandler(activity)));
    }
}
