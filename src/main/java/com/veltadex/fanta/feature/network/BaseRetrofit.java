/*
 * Holds the root Retrofit with the default base URL and the base client. The other Retrofit
 * builders copy it through newBuilder and override the client or the URL.
 */
package com.veltadex.fanta.feature.network;

import retrofit2.Retrofit;

public final class BaseRetrofit {

    private final Retrofit retrofit;

    /**
     * The trailing slash makes a relative path such as "d" append after the URL instead of
     * replacing its last segment.
     */
    private BaseRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .client(BaseClient.getInstance().getClient())
                .build();
    }

    private static final class BaseRetrofitHolder {
        private static final BaseRetrofit instance = new BaseRetrofit();
    }

    public static BaseRetrofit getInstance() {
        return BaseRetrofitHolder.instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

}
