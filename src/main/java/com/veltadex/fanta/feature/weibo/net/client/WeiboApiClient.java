/*
 * Holds one Retrofit instance for the Weibo v2 API. It is built from the shared base Retrofit's
 * builder, with Gson conversion and RxJava call adaptation added, and `create` hands out service
 * proxies backed by it.
 */
package com.veltadex.fanta.feature.weibo.net.client;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.network.BaseRetrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class WeiboApiClient {

    private WeiboApiClient() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the client and its
     * Retrofit are built lazily and only once.
     */
    private static final class SingletonHolder {
        private static final WeiboApiClient instance = new WeiboApiClient();
    }

    public static WeiboApiClient getInstance() {
        return WeiboApiClient.SingletonHolder.instance;
    }

    @NonNull
    private final Retrofit retrofit = BaseRetrofit.getInstance().getRetrofit().newBuilder()
            .baseUrl("https://api.weibo.com/2/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    /**
     * 创建 API 接口
     *
     * @param serviceImplClass API 接口类
     * @param <T>              接口类型
     * @return 接口对象
     */
    public <T> T create(Class<T> serviceImplClass) {
        return retrofit.create(serviceImplClass);
    }

}
