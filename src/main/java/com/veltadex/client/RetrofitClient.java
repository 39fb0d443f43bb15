/*
 * Keeps one process-wide Retrofit in a lazily created singleton, lets callers replace it or change
 * its base URL, and builds service proxies from whichever Retrofit is current when create runs.
 */
package com.veltadex.client;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

/**
 * Class that handles Retrofit instance for networking
 */
public final class RetrofitClient {
    private Retrofit retrofit = BaseApiClient.newRetrofit("https://sub.app.example/v1/");

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            // Stores a new instance built from the argument; a null argument leaves the current
            // Retrofit in place.
            this.retrofit = retrofit.newBuilder()
                    .build();
        }
    }

    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            // Proxies made by create before this call stay bound to the old Retrofit; Retrofit
            // throws on a malformed URL or on one whose path lacks a trailing slash.
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    public <T> T create(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    private static final class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }
}
