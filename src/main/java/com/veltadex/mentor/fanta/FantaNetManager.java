/*
 * Builds one shared OkHttp client with a Retrofit instance on top of it, and hands out Retrofit
 * API proxies cached per interface class. Each request passes through application interceptors
 * that rewrite the URL and add every default header, then any statically registered interceptors,
 * then a network interceptor that logs when DEBUG is on. The static interceptor lists are read
 * only once, when the lazily created singleton is built, so they must be filled before the first
 * getInstance call. Changing the base URL rebuilds Retrofit over the same client and empties the
 * proxy cache.
 */
package com.veltadex.mentor.fanta;

import android.util.Log;

import com.veltadex.net.BackendUrl;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FantaNetManager {
    /**
     * This flag is public, non-final and read on every request by LoggingInterceptor, so changing
     * it takes effect without rebuilding the client.
     */
    public static boolean DEBUG = false;
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    public static final String[] DEBUG_CHANNELS = {
            ""
    };
    public static final String ROOT_URL = "api-host.example";
    private static final List<Interceptor> interceptorList = new ArrayList<>();
    private static final List<Interceptor> networkInterceptorList = new ArrayList<>();
    public static final String BASE_PATH = "/v1";
    public static final String PROTOCOL = "https";
    private static final String DEFAULT_BOARD_HOST = "board-host.example";

    private String boardHost;

    private OkHttpClient mHttpClient;
    private Retrofit mRetrofit;
    private Map<Class<?>, Object> apiCache;
    private Map<String, String> defaultHeaders;

    private static class InstanceHolder {
        public static FantaNetManager instance = new FantaNetManager();
    }

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptorList.add(interceptor);
        }
    }

    public static void addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            networkInterceptorList.add(interceptor);
        }
    }

    private OkHttpClient.Builder addInterceptorsToBuilder(OkHttpClient.Builder builder) {
        for (int i = 0; i < interceptorList.size(); i++) {
            builder.addInterceptor(interceptorList.get(i));
        }
        for (int i = 0; i < networkInterceptorList.size(); i++) {
            builder.addNetworkInterceptor(networkInterceptorList.get(i));
        }
        return builder;
    }

    private FantaNetManager() {

        // The client is built before initRetrofit because Retrofit takes mHttpClient. The built-in
        // interceptors run first (URL rewrite, then default headers), registered ones run after
        // them, and logging comes before the other network interceptors.
        mHttpClient = this.addInterceptorsToBuilder(new OkHttpClient.Builder()
                .addInterceptor(new BackendUrl.RewriteInterceptor())
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor()))
                .build();

        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        // A concurrent map because RequestInterceptor iterates it on OkHttp call threads while
        // callers may still add headers; it rejects null keys and values with
        // NullPointerException.
        defaultHeaders = new ConcurrentHashMap<>();
    }

    public static FantaNetManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addDefaultHeaders(Map<String, String> headers) {
        defaultHeaders.putAll(headers);
    }

    public void changeBoardHost(String boardHost) {
        this.boardHost = boardHost;
    }

    public String getBoardHost() {
        return this.boardHost;
    }

    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }

    public void addDefaultHeader(String key, String value) {
        defaultHeaders.put(key, value);
    }

    /**
     * Creates a proxy at most once per interface class for the current Retrofit; after
     * changeBaseUrl empties the cache, the next call builds a proxy on the new instance.
     */
    public <T> T getApi(Class<T> apiClass) {
        if (apiCache.containsKey(apiClass)) {
            return apiClass.cast(apiCache.get(apiClass));
        }

        T api = mRetrofit.create(apiClass);
        apiCache.put(apiClass, api);
        return api;
    }

    /**
     * Leaves mRetrofit and apiCache null, so getApi, changeBaseUrl and refreshBaseUrl throw
     * NullPointerException afterwards; the OkHttp client is kept.
     */
    public void recycle() {

        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(String baseUrl) {
        // The cache is cleared first because each cached proxy belongs to the old Retrofit and
        // would keep sending requests to the old base URL.
        apiCache.clear();

        initRetrofit(baseUrl);
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }


    public static String getAPIRootUrl() {
        String root = String.format("https://%s/v1", ROOT_URL);
        return root.endsWith("/") ? root : root + "/";
    }

    private void initRetrofit(String url) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            Request.Builder requestBuilder = request.newBuilder();

            // addHeader appends rather than replaces, so a header already on the request is sent
            // with both values when its name is also a default.
            for (String key: defaultHeaders.keySet()) {
                requestBuilder.addHeader(key, defaultHeaders.get(key));
            }

            return chain.proceed(requestBuilder.build());
        }
    }

    class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            // Timing is taken even when DEBUG is off; only the logging depends on the flag. For
            // example, t2 - t1 of 12,345,678 ns prints as 12.3ms.
            long t1 = System.nanoTime();
            if (DEBUG) {
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n%s",
                        request.method(), request.url(), chain.connection(), request.headers()));
            }


            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            if (DEBUG) {
                Log.i("ResponseReceive",String.format("Received response for %s %s in %.1fms with response code %s%n%s",
                        request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers()));
            }

            return response;
        }
    }
}
