/*
 * Keeps one process-wide Retrofit from which service interfaces such as PaymentApi are created.
 * The Retrofit can be swapped or pointed at another base URL, but services already created stay
 * bound to the instance they came from, so configure first and call createService afterwards.
 */
package com.veltadex.api.client2;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class ApiClient {

    private Retrofit mRetrofit = BaseApiClient.newRetrofit("https://api.app.example/v1/");

    private ApiClient() {
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call, so the single
     * instance is built lazily without locking.
     */
    private static final class InstanceHolder {
        private static final ApiClient sInstance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return ApiClient.InstanceHolder.sInstance;
    }

    /**
     * 调用会覆盖先前已添加的 Retrofit.
     *
     * @param retrofit Retrofit.
     */
    public void setRetrofit(final Retrofit retrofit) {
        // Null is ignored and the current Retrofit kept; otherwise the stored Retrofit is rebuilt
        // from the argument's builder, base URL included.
        if (retrofit != null) {
            mRetrofit = retrofit.newBuilder().build();
        }
    }

    /**
     * Retrofit's builder requires a base URL ending in "/" so that relative paths like "balance"
     * append under it.
     */
    public void setBaseUrl(final String url) {
        if (mRetrofit != null) {
            mRetrofit = mRetrofit.newBuilder().baseUrl(url).build();
        }
    }

    public <T> T createService(final Class<T> service) {
        return mRetrofit.create(service);
    }
}
