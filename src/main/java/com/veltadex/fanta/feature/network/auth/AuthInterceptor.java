package com.veltadex.fanta.feature.network.auth;

import android.text.TextUtils;

import com.veltadex.api.model6.AccessToken;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives a request that carries no Authorization header the signed-in account's access token, so
 * the services called with a null token act for the current account.
 */
public final class AuthInterceptor implements Interceptor {

    private static final AuthInterceptor INSTANCE = new AuthInterceptor();

    private AuthInterceptor() {
    }

    public static AuthInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AccessToken token = AccountManager.getInstance().getToken();
        if (request.header("Authorization") != null || token == null || TextUtils.isEmpty(token.getAccessToken())) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token.getAccessToken()).build());
    }
}
