/*
 * Holds one process-wide Retrofit instance, created on the first getInstance call and pointed at a
 * fixed base URL, and turns service interfaces into proxies through it. Both setters replace the
 * stored instance with a rebuilt one, so only services created after the call see the change.
 */
package com.veltadex.api.client3;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class ApiClient {

    private Retrofit retrofit = BaseApiClient.newRetrofit("https://api.app.example/v1/");

    private ApiClient() {

    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            // A null argument is ignored. Otherwise the argument is rebuilt through its builder
            // rather than stored as given.
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            // Retrofit rejects a base URL that does not end with a slash, so building throws here.
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T getService(Class<T> service) {
        return create(service);
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

}
