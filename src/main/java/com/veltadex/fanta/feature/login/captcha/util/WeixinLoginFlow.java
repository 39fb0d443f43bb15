/*
 * Turns a stream of token responses into the signed-in user's profile. For each token it stores
 * the token, then fetches the profile and the permission codes in parallel on io threads and zips
 * them into a Pair. On success it updates the account and the permission cache and posts a
 * LoginEvent, then emits only the Expert. A failed permission fetch is tolerated as null. A failed
 * profile fetch fails the whole login and clears the stored token.
 */
package com.veltadex.fanta.feature.login.captcha.util;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.service5.SelfService;
import com.veltadex.net.api.model.TokenResponse;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.recourse.data.source.PermissionCache;

import java.util.List;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

public final class WeixinLoginFlow {

    /**
     * Creates a new SelfService on each call and subscribes on the io scheduler, so the request
     * leaves the calling thread.
     */
    private static Observable<Expert> fetchUserProfile() {
        SelfService selfService = HeaderRetrofitClient.getInstance().createService(SelfService.class);
        return selfService.getSelfAccount(null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Same pattern as fetchUserProfile, but returns the permission code list that is later stored
     * in PermissionCache.
     */
    private static Observable<List<String>> fetchUserTags() {
        SelfService selfService = HeaderRetrofitClient.getInstance().createService(SelfService.class);
        return selfService.listPermissionCodes(null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * The caller supplies the token source; loginFrom, extraData and isRegister are used only to
     * build the LoginEvent posted after a successful login.
     */
    public static Observable<Expert> login(@NonNull Observable<TokenResponse> loginObservable,
                                    final String loginFrom,
                                    final Bundle extraData,
                                    final boolean isRegister) {
        return loginObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<TokenResponse, Observable<Pair<Expert, List<String>>>>() {
                    @Override
                    public Observable<Pair<Expert, List<String>>> call(TokenResponse tokenResponse) {
                        // The token is stored before the two fetches are created and subscribed,
                        // and stays stored unless the zipped chain fails.
                        AccountManager.getInstance().saveToken(tokenResponse);
                        return Observable.zip(
                                fetchUserProfile(),
                                fetchUserTags().onErrorReturn(new Func1<Throwable, List<String>>() {
                                    @Override
                                    public List<String> call(Throwable throwable) {
                                        return null;
                                    }
                                }),
                                new Func2<Expert, List<String>, Pair<Expert, List<String>>>() {
                                    @Override
                                    public Pair<Expert, List<String>> call(Expert expert,
                                                                              List<String> permissionCodes) {
                                        return new Pair<>(expert, permissionCodes);
                                    }
                                })
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnNext(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        handleLoginResult((Pair) o);
                                    }

                                    public void handleLoginResult(Pair<Expert, List<String>> expertListPair) {
                                        // The account and the permissions are written before the
                                        // LoginEvent is posted, so event subscribers read the
                                        // updated state.
                                        AccountManager.getInstance().updateAccount(expertListPair.getFirst());
                                        PermissionCache.getInstance().savePermissionCodes(expertListPair.getSecond());
                                        RxBus.post(new LoginEvent(isRegister, loginFrom, extraData));
                                    }
                                })
                                .doOnError(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        onLoginError((Throwable) o);
                                    }

                                    public void onLoginError(Throwable throwable) {
                                        // The error still propagates to the caller after the token
                                        // is cleared.
                                        AccountManager.getInstance().clearToken();
                                    }
                                });
                    }
                })
                .map(new Func1<Pair<Expert, List<String>>, Expert>() {
                    @Override
                    public Expert call(Pair<Expert, List<String>> expertListPair) {
                        return expertListPair.getFirst();
                    }
                });
    }
}
