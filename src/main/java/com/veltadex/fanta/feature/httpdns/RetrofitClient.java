/*
 * Builds the Retrofit for HTTP DNS queries from the base settings, with a fixed plain-HTTP base
 * URL and the HTTP DNS client. DnsService calls therefore pass through the cache-rewriting
 * interceptor and the disk cache.
 */
package com.veltadex.fanta.feature.httpdns;

import com.veltadex.fanta.feature.network.BaseRetrofit;

import retrofit2.Retrofit;

public final class RetrofitClient {

    private final Retrofit retrofit;

    private RetrofitClient() {
        // No call adapter is added, so services created here must return Call.
        retrofit = BaseRetrofit.getInstance().getRetrofit().newBuilder()
                .baseUrl("http://119.29.29.29/")
                .client(HttpDnsClient.getInstance().getClient())
                .build();
    }

    private static final class RetrofitClientHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return RetrofitClientHolder.instance;
    }

    public <T> T createService(Class<T> tClass) {
        return retrofit.create(tClass);
    }

}
