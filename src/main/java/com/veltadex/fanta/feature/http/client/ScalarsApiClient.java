/*
 * Derives a Retrofit from the app's base Retrofit that converts plain strings and primitives
 * through the scalars converter and returns RxJava observables, then hands out typed service
 * proxies from it.
 */
package com.veltadex.fanta.feature.http.client;

import com.veltadex.fanta.feature.network.BaseRetrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ScalarsApiClient {

    private static final class InstanceHolder {
        private static final ScalarsApiClient instance = new ScalarsApiClient();
    }

    public static ScalarsApiClient getInstance() {
        return ScalarsApiClient.InstanceHolder.instance;
    }

    private final Retrofit retrofit;

    private ScalarsApiClient() {
        Retrofit base = BaseRetrofit.getInstance().getRetrofit();
        // newBuilder copies the base configuration, so this client keeps the shared settings and
        // only appends its own converter and call adapter.
        retrofit = base.newBuilder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public final <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

}
