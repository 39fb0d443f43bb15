/*
 * Holds one shared Retrofit instance for the whole process and builds service proxies from it;
 * callers get the ApiClient through getInstance, may replace or re-base the Retrofit, and then
 * call create.
 */
package com.veltadex.network;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class ApiClient {

    private Retrofit retrofit = BaseApiClient.newRetrofit("https://speech.app.example/v1/");

    private ApiClient() {
    }

    private static final class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    /**
     * Proxies created before this call keep the old base URL; Retrofit rejects a base URL whose
     * path lacks a trailing slash.
     */
    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    public <T> T create(Class<T> cls) {
        return retrofit.create(cls);
    }

}
