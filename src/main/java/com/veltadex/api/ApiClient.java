/*
 * Holds one process-wide Retrofit instance that every service interface is created from, and lets
 * callers swap it, rebase it, or derive a copy whose OkHttp client adds extra headers to each
 * request. Callers reach it through getInstance, then call create for a service. setRetrofit and
 * setBaseUrl replace the shared field, so they only affect services created after the call, since
 * create binds a service to the Retrofit current at that moment.
 */
package com.veltadex.api;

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

public final class ApiClient {
    /**
     * Replaced wholesale by setRetrofit and setBaseUrl rather than mutated; Retrofit instances are
     * immutable, so each change builds a new one.
     */
    private Retrofit retrofit = BaseApiClient.newRetrofit("https://api.app.example/v1/");

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches Holder, and the JVM's class
     * initialization runs that once even under concurrent first calls.
     */
    private static final class Holder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return Holder.INSTANCE;
    }

    private ApiClient() {
    }

    public void setRetrofit(Retrofit retrofit) {
        // A null argument is ignored, keeping the current instance.
        if (retrofit != null)
            this.retrofit = retrofit.newBuilder().build();
    }

    public void setBaseUrl(String baseUrl) {
        // Retrofit requires the base URL to end in a slash and throws on null or malformed input.
        // Because the service paths are relative with no leading slash, they are appended after
        // the base path, e.g. a base path /v1/ plus courses/7 gives /v1/courses/7.
        if (this.retrofit != null)
            this.retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
    }

    /**
     * Returns a derived Retrofit and leaves the shared field untouched. OkHttpClient.newBuilder
     * shares the original client's connection pool and dispatcher, and the header interceptor goes
     * after its existing application interceptors. If the call factory is not an OkHttpClient, the
     * headers are not applied and the shared instance comes back as is.
     */
    public Retrofit withHeaders(Map<String, String> headers) {
        Call.Factory callFactory = retrofit.callFactory();
        if (callFactory instanceof OkHttpClient) {
            OkHttpClient client = ((OkHttpClient) callFactory).newBuilder()
                    .addInterceptor(new HeaderInterceptor(headers))
                    .build();
            return retrofit.newBuilder().client(client).build();
        } else {
            return retrofit;
        }
    }

    /**
     * Each call creates a proxy bound to the Retrofit held now; later setBaseUrl or setRetrofit
     * calls do not reach it.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private static final class HeaderInterceptor implements Interceptor {
        /**
         * Kept by reference, not copied, so changes to the caller's map show up on requests made
         * afterwards.
         */
        private final Map<String, String> headers;

        public HeaderInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Runs per request: builder.header replaces any existing header of the same name, so a
            // map entry overrides a value set earlier in the chain. Empty or null keys and null
            // values are skipped.
            Request.Builder builder = chain.request().newBuilder();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    if (TextUtils.isEmpty(key)) continue;
                    String value = headers.get(key);
                    if (value != null)
                        builder.header(key, value);
                }
            }
            // The request is built through New Relic's instrumentation so it gets tracked
            return chain.proceed(
                    builder instanceof Request.Builder
                            ? OkHttp3Instrumentation.build(builder)
                            : builder
                                    .build());
        }
    }

}
