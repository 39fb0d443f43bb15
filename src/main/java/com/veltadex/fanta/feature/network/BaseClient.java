/*
 * Holds the root OkHttp client that every other client here copies through newBuilder, so its
 * interceptors run for all of them.
 */
package com.veltadex.fanta.feature.network;

import com.veltadex.fanta.feature.header.TimingInterceptor;
import com.veltadex.net.BackendUrl;

import com.veltadex.fanta.feature.network.auth.AuthInterceptor;

import okhttp3.OkHttpClient;

public final class BaseClient {

    private final OkHttpClient client;

    private BaseClient() {
        // Application interceptors run in the order added, URL rewrite first and then auth, once
        // per call. The timing interceptor works at network level, so it runs for every network
        // request, including redirects.
        client = new OkHttpClient.Builder()
                .addInterceptor(new BackendUrl.RewriteInterceptor())
                .addInterceptor(AuthInterceptor.getInstance())
                .addNetworkInterceptor(new TimingInterceptor())
                .build();
    }

    private static final class BaseClientHolder {
        private static final BaseClient instance = new BaseClient();
    }

    public static BaseClient getInstance() {
        return BaseClientHolder.instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

}
