/*
 * Builds a Retrofit from the base settings, keeping the base URL, and attaches the client from
 * InsecureClient. createService returns proxies whose calls go through that client.
 */
package com.veltadex.fanta.feature.insecure;

import com.veltadex.fanta.feature.network.BaseRetrofit;

import retrofit2.Retrofit;

public final class InsecureRetrofit {

    private final Retrofit retrofit;

    private InsecureRetrofit() {
        retrofit = BaseRetrofit.getInstance().getRetrofit().newBuilder()
                .client(InsecureClient.getInstance().getClient())
                .build();
    }

    private static final class InsecureRetrofitHolder {
        private static final InsecureRetrofit instance = new InsecureRetrofit();
    }

    public static InsecureRetrofit getInstance() {
        return InsecureRetrofitHolder.instance;
    }

    public <T> T createService(Class<T> tClass) {
        return retrofit.create(tClass);
    }

}
