/*
 * Lazily created singleton holding a Retrofit instance derived from the shared BaseRetrofit one,
 * re-based on the WeChat API host with Gson conversion and RxJava call adapters; createService
 * builds any service interface from it.
 */
package com.veltadex.fanta.feature.weixin.userinfo.client;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.network.BaseRetrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class WeixinApiClient {

    /**
     * newBuilder starts from the shared instance's settings, and the rebuilt copy leaves the
     * shared Retrofit itself unchanged.
     */
    @NonNull
    private final Retrofit retrofit = BaseRetrofit.getInstance().getRetrofit()
            .newBuilder()
            .baseUrl("https://api.weixin.qq.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    /**
     * JVM class initialization creates the instance once, on the first getInstance call.
     */
    private static final class ApiClientHolder {

        private final static WeixinApiClient instance = new WeixinApiClient();
    }

    private WeixinApiClient() {
    }

    public static WeixinApiClient getInstance() {
        return ApiClientHolder.instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
