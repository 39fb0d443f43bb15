/*
 * Holds one shared Retrofit for the content API and turns service interfaces into proxies bound to
 * it. setRetrofit and setBaseUrl swap the shared instance, and only proxies created after the swap
 * see the change. withHeaders leaves the shared instance untouched and returns a derived Retrofit
 * whose OkHttp client runs HeaderInterceptor, which stamps the given headers on every request.
 */
package com.veltadex.api.content;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class ContentClient {

    /**
     * The JVM initializes this nested class, and with it the instance, once, on the first
     * getInstance call.
     */
    private static final class Holder {
        private static final ContentClient INSTANCE = new ContentClient();
    }

    private Retrofit retrofit = BaseApiClient.newRetrofit("https://tt.app.example/v1/");

    private ContentClient() {
    }

    public static ContentClient getInstance() {
        return Holder.INSTANCE;
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            // Retrofit throws for a null URL or one whose path lacks a trailing slash, and the old
            // instance then stays in place.
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    public Retrofit withHeaders(Map<String, String> headers) {
        Call.Factory factory = retrofit.callFactory();
        if (factory instanceof OkHttpClient) {
            Interceptor interceptor = new HeaderInterceptor(headers);
            // A fresh client is built on every call, and the new interceptor runs after any
            // interceptors already configured.
            OkHttpClient client = ((OkHttpClient) factory).newBuilder().addInterceptor(interceptor).build();
            return retrofit.newBuilder().client(client).build();
        }
        // Any other call factory gets no headers.
        return retrofit;
    }

    public <T> T getApi(Class<T> service) {
        return createService(service);
    }

    public Retrofit getRetrofit(Map<String, String> headers) {
        return withHeaders(headers);
    }

    public <T> T createService(Class<T> sClass) {
        return retrofit.create(sClass);
    }

    private static final class HeaderInterceptor implements Interceptor {

        private final Map<String, String> headers;

        public HeaderInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            if (headers != null) {
                Iterator<String> keys = headers.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = headers.get(key);
                        if (value != null) {
                            // header() replaces a header of the same name already on the request,
                            // while empty keys and null values are skipped.
                            builder.header(key, value);
                        }
                    }
                }
            }
            Request request;
            if (builder instanceof Request.Builder) {
                // Build through the New Relic instrumentation hook
                request = OkHttp3Instrumentation.build(builder);
            } else {
                request = builder.build();
            }
            return chain.proceed(request);
        }

    }

}
