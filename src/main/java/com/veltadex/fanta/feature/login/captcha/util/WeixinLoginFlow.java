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

import rx.b.g;
import rx.b.h;
import rx.d_2;

/**
 * Shared tail of Weixin login and registration. It saves the token, loads profile and permission
 * codes, then publishes a LoginEvent.
 */
public final class WeixinLoginFlow {

    private static d_2<Expert> fetchUserProfile() {
        SelfService selfService = HeaderRetrofitClient.getInstance().createService(SelfService.class);
        return selfService.getSelfAccount(null)
                .b(rx.f.a_2.c());
    }

    private static d_2<List<String>> fetchUserTags() {
        SelfService selfService = HeaderRetrofitClient.getInstance().createService(SelfService.class);
        return selfService.listPermissionCodes(null)
                .b(rx.f.a_2.c());
    }

    public static d_2<Expert> login(@NonNull d_2<TokenResponse> loginObservable,
                                    final String loginFrom,
                                    final Bundle extraData,
                                    final boolean isRegister) {
        return loginObservable
                .a(rx.a.b.a_2.a())
                .c(new g<TokenResponse, d_2<Pair<Expert, List<String>>>>() {
                    @Override
                    public d_2<Pair<Expert, List<String>>> a(TokenResponse tokenResponse) {
                        // Saved first; if any later step fails, onLoginError clears it again.
                        AccountManager.getInstance().saveToken(tokenResponse);
                        return d_2.a(
                                fetchUserProfile(),
                                fetchUserTags().e(new g<Throwable, List<String>>() {
                                    @Override
                                    public List<String> a(Throwable throwable) {
                                        return null;
                                    }
                                }),
                                new h<Expert, List<String>, Pair<Expert, List<String>>>() {
                                    @Override
                                    public Pair<Expert, List<String>> a(Expert expert,
                                                                              List<String> permissionCodes) {
                                        return new Pair<>(expert, permissionCodes);
                                    }
                                })
                                .a(rx.a.b.a_2.a())
                                .b(new rx.b.b() {
                                    @Override
                                    public void call(Object o) {
                                        // Account, permissions and the LoginEvent are updated only
                                        // once both results are combined into the pair.
                                        handleLoginResult((Pair) o);
                                    }

                                    public void handleLoginResult(Pair<Expert, List<String>> expertListPair) {
                                        AccountManager.getInstance().updateAccount(expertListPair.getFirst());
                                        PermissionCache.getInstance().savePermissionCodes(expertListPair.getSecond());
                                        // Posted last, so listeners see the updated account and
                                        // permission cache.
                                        RxBus.post(new LoginEvent(isRegister, loginFrom, extraData));
                                    }
                                })
                                .a(new rx.b.b() {
                                    @Override
                                    public void call(Object o) {
                                        onLoginError((Throwable) o);
                                    }

                                    public void onLoginError(Throwable throwable) {
                                        // Clears the token saved above, so a failed profile load
                                        // does not leave a saved token behind.
                                        AccountManager.getInstance().clearToken();
                                    }
                                });
                    }
                })
                .d(new g<Pair<Expert, List<String>>, Expert>() {
                    @Override
                    public Expert a(Pair<Expert, List<String>> expertListPair) {
                        // Callers receive only the profile; permission codes live on in
                        // PermissionCache.
                        return expertListPair.getFirst();
                    }
                });
    }
}
