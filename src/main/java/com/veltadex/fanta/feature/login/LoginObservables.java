/*
 * Chains a token request into a profile request and posts a LoginEvent when the profile arrives.
 * Both methods have the same shape for two pairs of services. Each token value starts one profile
 * request on the io scheduler, the results move to the main thread, and the event is posted there
 * before the profile reaches the caller. Nothing runs until the caller subscribes, and an error in
 * either request skips the event and goes to the caller's subscriber.
 */
package com.veltadex.fanta.feature.login;

import com.veltadex.api.account.AccountApiClient;
import com.veltadex.api.user.UserApiClient;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The last steps of a login: once the token request succeeded, the profile of the new session is
 * fetched, and LoginEvent is posted with it.
 */
public final class LoginObservables {

    private LoginObservables() {
    }

    /**
     * Token of the auth service, profile of the account service.
     */
    public static Observable<com.veltadex.api.account.model.UserInfo2> handleLogin(
            Observable<com.veltadex.api.auth.model.AuthTokenResult> tokenObservable, final String loginFrom) {
        return tokenObservable
                .flatMap(new Func1<com.veltadex.api.auth.model.AuthTokenResult, Observable<com.veltadex.api.account.model.UserInfo2>>() {
                    @Override
                    public Observable<com.veltadex.api.account.model.UserInfo2> call(com.veltadex.api.auth.model.AuthTokenResult result) {
                        // The token result is not passed to the request; the profile call goes
                        // through the account client with the default ApiConfig. If the token
                        // stream emits more than once, flatMap starts one profile request per
                        // value.
                        return AccountApiClient.getInstance().withConfig(ApiConfig.getDefault())
                                .create(com.veltadex.api.account.api.UserProfileApi.class)
                                .getProfile(null)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<com.veltadex.api.account.model.UserInfo2>() {
                    @Override
                    public void call(com.veltadex.api.account.model.UserInfo2 userInfo) {
                        // Runs on the main thread because observeOn comes first, and loginFrom is
                        // final so that this anonymous class can read it. One event is posted for
                        // each profile received.
                        RxBus.post(new LoginEvent(false, loginFrom, null));
                    }
                });
    }

    /**
     * Token of the account service, profile of the user service.
     */
    public static Observable<com.veltadex.api.user.model.UserInfo2> applyLoginFlow(
            Observable<com.veltadex.api.account.model.AuthTokenResult> tokenObservable, final String loginFrom) {
        return tokenObservable
                .flatMap(new Func1<com.veltadex.api.account.model.AuthTokenResult, Observable<com.veltadex.api.user.model.UserInfo2>>() {
                    @Override
                    public Observable<com.veltadex.api.user.model.UserInfo2> call(com.veltadex.api.account.model.AuthTokenResult result) {
                        // Differs from handleLogin only in its clients and in using
                        // ApiConfig.getConfig() rather than getDefault().
                        return UserApiClient.getInstance().withConfig(ApiConfig.getConfig())
                                .create(com.veltadex.api.user.api.UserProfileApi.class)
                                .getUserInfo(null)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<com.veltadex.api.user.model.UserInfo2>() {
                    @Override
                    public void call(com.veltadex.api.user.model.UserInfo2 userInfo) {
                        RxBus.post(new LoginEvent(false, loginFrom, null));
                    }
                });
    }
}
