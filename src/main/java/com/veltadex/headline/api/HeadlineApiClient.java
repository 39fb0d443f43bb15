/*
 * Keeps one Retrofit instance for the headline host, created when getInstance first loads the
 * holder class, and builds service proxies from it. setRetrofit ignores null, and setBaseUrl
 * rebuilds the instance with a new base URL; each swaps the field, so proxies already made keep
 * the previous instance.
 */
package com.veltadex.headline.api;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

/**
 * API Client.
 */

@SuppressWarnings("WeakerAccess")
public final class HeadlineApiClient {

    private Retrofit retrofit = BaseApiClient.newRetrofit("https://tt.app.example/v2/");

    private HeadlineApiClient() {
    }

    public static HeadlineApiClient getInstance() {
        return SingletonHolder.instance;
    }

    public void setRetrofit(Retrofit retrofit) {
        if (null != retrofit) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void setBaseUrl(String baseUrl) {
        if (null != this.retrofit) {
            this.retrofit = this.retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    public <T> T createService(Class<T> clazz) {
        return this.retrofit.create(clazz);
    }

    private static final class SingletonHolder {
        private static final HeadlineApiClient instance = new HeadlineApiClient();
    }
}
