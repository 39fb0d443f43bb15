/*
 * Holds one process-wide Retrofit for the auth host and creates service implementations from it.
 * getInstance returns a singleton that is built lazily through a holder class. setRetrofit and
 * setBaseUrl replace the stored instance with a rebuilt copy, so services created earlier keep the
 * configuration they were built with. withHeaders returns a separate Retrofit whose OkHttp client
 * adds the given headers to each request, and the stored instance is left unchanged.
 */
package com.veltadex.net.account;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class ApiClient {

    /**
     * Starts as the instance from BaseApiClient.newRetrofit. Both setters only ever assign a
     * freshly built non-null Retrofit, so create and withHeaders can dereference it without a
     * check.
     */
    private Retrofit retrofit = BaseApiClient.newRetrofit("https://auth.app.example/v1/");

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            // A null argument is ignored and the current instance is kept. Otherwise the argument
            // is rebuilt through newBuilder rather than stored as passed.
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void setBaseUrl(String url) {
        if (retrofit != null) {
            // Retrofit throws IllegalArgumentException for a URL that does not parse or whose path
            // does not end in a slash, and in that case the stored instance is not replaced.
            retrofit = retrofit.newBuilder().baseUrl(url).build();
        }
    }

    public Retrofit withHeaders(Map<String, String> headers) {
        Call.Factory callFactory = retrofit.callFactory();
        // The interceptor can only be attached to an OkHttpClient factory. Any other factory gets
        // the stored instance back without the headers.
        if (callFactory instanceof OkHttpClient) {
            HeaderInterceptor headerInterceptor = new HeaderInterceptor(headers);
            OkHttpClient okHttpClient = ((OkHttpClient) callFactory).newBuilder().addInterceptor(headerInterceptor).build();
            return retrofit.newBuilder().client(okHttpClient).build();
        }
        return retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * The JVM initialises this class on the first getInstance call and does so exactly once, which
     * makes the singleton lazy and creates it only once.
     */
    private static final class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    private static final class HeaderInterceptor implements Interceptor {

        private final Map<String, String> headers;

        public HeaderInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Copies only entries with a non-empty key and a non-null value, for example
            // {"X-A":"1", "":"2", "X-B":null} adds only X-A. header() replaces any existing value
            // under that name. A null map leaves the request as it came.
            Request.Builder builder = chain.request().newBuilder();
            if (headers != null) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = headers.get(key);
                        if (value != null) {
                            builder.header(key, value);
                        }
                    }
                }
            }
            Request request = OkHttp3Instrumentation.build(builder);
            return chain.proceed(request);
        }
    }
}
