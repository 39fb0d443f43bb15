/*
 * Derives a JSON-capable Retrofit from the app's base Retrofit by adding a Gson converter and an
 * RxJava call adapter, then hands out typed service proxies from it.
 */
package com.veltadex.fanta.feature.http.client;

import com.veltadex.fanta.feature.network.BaseRetrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GsonApiClient {

    /**
     * The JVM initializes this holder on the first getInstance call, so the client is built
     * lazily, once, and without races.
     */
    private static final class InstanceHolder {
        private static final GsonApiClient instance = new GsonApiClient();
    }

    public static GsonApiClient getInstance() {
        return GsonApiClient.InstanceHolder.instance;
    }

    private final Retrofit retrofit;

    private GsonApiClient() {
        Retrofit base = BaseRetrofit.getInstance().getRetrofit();
        retrofit = base.newBuilder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public final <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

}
