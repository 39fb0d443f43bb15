/*
 * Holds one shared OkHttp client copied from the base client with no changes. It keeps the base
 * interceptors, connection pool and dispatcher but is a separate client instance.
 */
package com.veltadex.fanta.feature.insecure;

import com.veltadex.fanta.feature.network.BaseClient;

import okhttp3.OkHttpClient;

public final class InsecureClient {

    private final OkHttpClient client;

    private InsecureClient() {
        client = BaseClient.getInstance().getClient().newBuilder()
                .build();
    }

    private static final class InsecureClientHolder {
        private static final InsecureClient instance = new InsecureClient();
    }

    public static InsecureClient getInstance() {
        return InsecureClientHolder.instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

}
