/*
 * Holds one process-wide Retrofit instance and hands out service proxies built from it. Callers
 * may swap the instance or its base URL, but proxies made earlier keep the configuration they were
 * made with. withHeaders returns a separate Retrofit whose OkHttp client adds fixed headers to
 * every request, and leaves the shared instance untouched.
 */
package com.veltadex.api.client4;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

/**
 * @see {@link Retrofit}
 */
public final class ApiClient {

    /**
     * Relative paths in the service interfaces resolve against this base URL.
     */
    private Retrofit retrofit = BaseApiClient.newRetrofit("https://api.app.example/v1/");

    private ApiClient() {
    }

    /**
     * Class initialization runs once, on the first getInstance call, so only one ApiClient is ever
     * built.
     */
    private static final class SingletonHolder {

        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    public void setRetrofit(Retrofit retrofit) {
        // A null argument is ignored; otherwise a new instance built from the argument is stored.
        if (null != retrofit) this.retrofit = retrofit.newBuilder().build();
    }

    public void setBaseUrl(String baseUrl) {
        // Retrofit rejects a base URL whose path does not end in a slash.
        if (null != retrofit) retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
    }

    public Retrofit withHeaders(Map<String, String> headers) {
        final Call.Factory callFactory = retrofit.callFactory();

        // Other call factories cannot take interceptors, so the shared instance comes back and the
        // headers are not sent.
        if (callFactory instanceof OkHttpClient) {
            final OkHttpClient client = ((OkHttpClient) callFactory)
                .newBuilder()
                .addInterceptor(new HeaderInterceptor(headers))
                .build();
            return retrofit.newBuilder().client(client).build();
        } else {
            return retrofit;
        }
    }

    public static ApiClient getDefault() {
        return getInstance();
    }

    public <T> T getService(Class<T> service) {
        return createService(service);
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    private static final class HeaderInterceptor implements Interceptor {

        private final Map<String, String> headers;

        public HeaderInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            // add headers which were passed in from outside
            final Map<String, String> headers = this.headers;
            if (headers != null) {
                for (String key : headers.keySet()) {
                    // isEmpty skips both null and empty keys; header() replaces any value already
                    // set under that name.
                    if (!TextUtils.isEmpty(key)) {
                        final String value = headers.get(key);
                        if (value != null) requestBuilder.header(key, value);
                    }
                }
            }

            return chain.proceed(requestBuilder instanceof Request.Builder ? OkHttp3Instrumentation.build(requestBuilder) : requestBuilder.build());
        }
    }
}
