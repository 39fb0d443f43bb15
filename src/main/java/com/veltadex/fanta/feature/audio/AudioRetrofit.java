/*
 * Builds the Retrofit used for audio services by copying the base Retrofit settings, including its
 * base URL. It then attaches the audio client and adds an RxJava call adapter so service methods
 * may return Observable.
 */
package com.veltadex.fanta.feature.audio;

import com.veltadex.fanta.feature.network.BaseRetrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class AudioRetrofit {

    private final Retrofit retrofit;

    private AudioRetrofit() {
        // Without the RxJava adapter, Retrofit could not build a call for AudioService's
        // Observable method and would fail when that method is first used.
        retrofit = BaseRetrofit.getInstance().getRetrofit().newBuilder()
                .client(AudioClient.getInstance().getClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private static final class AudioRetrofitHolder {
        private static final AudioRetrofit instance = new AudioRetrofit();
    }

    public static AudioRetrofit getInstance() {
        return AudioRetrofitHolder.instance;
    }

    public <T> T createService(Class<T> tClass) {
        return retrofit.create(tClass);
    }

}
