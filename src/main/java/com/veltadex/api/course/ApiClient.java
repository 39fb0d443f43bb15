/*
 * Holds one process-wide Retrofit instance. Callers build service proxies from it with create.
 * setRetrofit and setBaseUrl replace the field with a rebuilt copy, so proxies made earlier keep
 * the old instance. withHeaders returns a variant with extra headers and leaves the shared field
 * unchanged.
 */
package com.veltadex.api.course;

import com.veltadex.net.BaseApiClient;

import com.veltadex.fanta.feature.header.HeaderInterceptor;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiClient {

    /**
     * The base URL is set here, and setBaseUrl is the method that changes it later.
     */
    private Retrofit retrofit = BaseApiClient.newRetrofit("https://sub.app.example/v1/");

    private ApiClient() {
    }

    /**
     * The JVM builds INSTANCE once, when getInstance first touches this holder class, even if
     * several threads call it at once.
     */
    private static final class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            // The given instance is copied through newBuilder, not stored. A null argument is
            // ignored and the current instance stays.
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    /**
     * Returns a separate Retrofit whose client adds these headers; the shared one is unchanged.
     */
    public Retrofit withHeaders(Map<String, String> headers) {
        // The header interceptor can be added only when the call factory is an OkHttpClient. For
        // any other factory, the shared instance is returned without the headers.
        if (retrofit.callFactory() instanceof OkHttpClient) {
            OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder()
                    .addInterceptor(new HeaderInterceptor(headers)).build();
            return retrofit.newBuilder().client(client).build();
        }
        return retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
