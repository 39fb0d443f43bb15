/*
 * Owns one lazily created Retrofit instance in the same way as HeaderRetrofitClient, but without
 * header, token or device id support. Callers can replace the instance or its base URL, and
 * services are created from whichever instance is current at call time.
 */
package com.veltadex.api2;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class RetrofitClient {

    private Retrofit retrofit = BaseApiClient.newRetrofit("https://api.app.example/v1/");

    private RetrofitClient() {

    }

    public static RetrofitClient getInstance() {
        return Holder.INSTANCE;
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    public <T> T createService(Class<T> service) {
       return retrofit.create(service);
    }

    /**
     * Loaded only on the first getInstance call, which gives lazy, one-time creation without
     * locking.
     */
    private static final class Holder {

        private static final RetrofitClient INSTANCE = new RetrofitClient();

    }
}
