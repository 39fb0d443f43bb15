/*
 * Builds one process-wide OkHttp client with a Retrofit instance on top of it, and hands out
 * cached Retrofit service proxies keyed by interface class. Interceptors registered through the
 * static add methods are copied into the client only when the singleton is first created, so they
 * must be registered before the first getInstance call. Each request passes through the URL
 * rewrite interceptor, then the default-header interceptor, then any added interceptors. On the
 * network side it passes through the logging interceptor and then any added network ones. Changing
 * the base URL rebuilds Retrofit on the same client and empties the proxy cache.
 */
package com.veltadex.mentor.fantasubv2;

import android.util.Log;

import com.veltadex.net.BackendUrl;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sub 2.0 请求管理类
 */

public final class Fantasubv2NetManager {
    public static final String[] DEBUG_CHANNELS = {
            ""
    };
    public static final String PROTOCOL = "https";
    public static final String ROOT_URL = "api.example";

    public static final String BASE_PATH = "/v2";
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    /**
     * Read on every request by LoggingInterceptor, so switching it at runtime takes effect on the
     * next call without rebuilding the client.
     */
    public static boolean DEBUG = false;

    public static String getAPIRootUrl() {
        String baseUrl = PROTOCOL + "://" + ROOT_URL + BASE_PATH;

        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    /**
     * Read only in the constructor; an interceptor added after the singleton exists is stored here
     * but never reaches the built client.
     */
    private static final List<Interceptor> interceptorList = new ArrayList<Interceptor>();

    private static final List<Interceptor> networkInterceptorList = new ArrayList<Interceptor>();

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptorList.add(interceptor);
        }
    }

    /**
     * 增加网络连接层的请求拦截器
     * @param interceptor 拦截器
     */
    public static void addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            networkInterceptorList.add(interceptor);
        }
    }

    private OkHttpClient mHttpClient;

    private OkHttpClient.Builder addInterceptorsToBuilder(OkHttpClient.Builder builder) {
        int i;
        for (i = 0; i < interceptorList.size(); i++) {
            builder.addInterceptor(interceptorList.get(i));
        }

        for (i = 0; i < networkInterceptorList.size(); i++) {
            builder.addNetworkInterceptor(networkInterceptorList.get(i));
        }
        return builder;
    }

    private Fantasubv2NetManager() {
        // The client must exist before initRetrofit runs because Retrofit is bound to it. Creating
        // defaultHeaders afterwards works because RequestInterceptor reads the map only when a
        // request runs, after construction finishes.
        mHttpClient = addInterceptorsToBuilder(new OkHttpClient.Builder()
                .addInterceptor(new BackendUrl.RewriteInterceptor())
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor()))
                .build();

        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        // A ConcurrentHashMap lets callers add headers while OkHttp threads iterate it in
        // RequestInterceptor without a ConcurrentModificationException; it rejects a null key or
        // value with a NullPointerException.
        defaultHeaders = new ConcurrentHashMap<>();
    }

    /**
     * The JVM initialises the holder class on the first getInstance call, which creates exactly
     * one manager even when several threads make that first call at once.
     */
    private static class InstanceHolder {
        public static Fantasubv2NetManager instance = new Fantasubv2NetManager();
    }

    public static Fantasubv2NetManager getInstance() {
        return InstanceHolder.instance;
    }

    private Retrofit mRetrofit;

    /**
     * Null until changeBoardHost is called; DEFAULT_BOARD_HOST is only returned by
     * getDefaultBoardHost and is never assigned to this field.
     */
    private String boardHost;

    /**
     * 添加到所有请求上的Header
     */
    private Map<String, String> defaultHeaders;

    private static final String DEFAULT_BOARD_HOST = "board.example";

    /**
     * 请求参数的Header，header将被添加到当前模块的所有请求参数上，同名的已有Header将被覆盖
     * @param defaultHeaders header键值对
     * @return 当前的Fantasubv2NetManager
     */
    public Fantasubv2NetManager addDefaultHeaders(Map<String, String> defaultHeaders) {
        // putAll replaces an earlier value stored under the same key, and a null map throws
        // NullPointerException.
        this.defaultHeaders.putAll(defaultHeaders);
        return this;
    }

    public void changeBoardHost(String boardHost) {
        this.boardHost = boardHost;
    }

    public String getBoardHost() {
        return boardHost;
    }

    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }

    public void addDefaultHeader(String key, String value) {
        this.defaultHeaders.put(key, value);
    }

    private Map<Class<?>, Object> apiCache;

    public <T> T getApi(Class<T> apiClass) {
        T api;
        // One proxy per interface class: the first call creates it from the current Retrofit, and
        // later calls return that same object until the cache is cleared.
        if (apiCache.containsKey(apiClass)) {
            api = apiClass.cast(apiCache.get(apiClass));
        } else {
            api = mRetrofit.create(apiClass);
            apiCache.put(apiClass, api);
        }
        return api;
    }

    public void recycle() {
        mRetrofit = null;

        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(String baseUrl) {
        // Clearing first makes the next getApi build proxies from the new Retrofit; proxies a
        // caller already holds keep the old base URL.
        apiCache.clear();
        initRetrofit(baseUrl);
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }

    private void initRetrofit(String baseUrl) {
        mRetrofit =
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(mHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
    }

    class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // addHeader appends, so a header the request already carries is sent alongside the
            // default value instead of being replaced by it.
            for (String key : defaultHeaders.keySet()) {
                builder.addHeader(key, defaultHeaders.get(key));
            }
            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        }
    }

    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // As a network interceptor this sees the request after all application interceptors,
            // so the logged headers include the default headers and the rewritten URL.
            Request request = chain.request();

            long t1 = System.nanoTime();
            if (DEBUG) {
                String bodyStr = "";
                try {
                    Request copy = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    // The body is copied into an okio Buffer only to read it as UTF-8 text for the
                    // log; the request passed on to proceed is the original.
                    copy.body().writeTo(buffer);
                    bodyStr = buffer.readUtf8();
                } catch (Exception e) {
                    // requests without a readable body are logged with an empty body
                }
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n---HEADER---%n%s---BODY---%n%s",
                        request.method(), request.url(), chain.connection(), request.headers(), bodyStr));
            }

            Response response = chain.proceed(request);

            // Nanoseconds divided by 1e6 give milliseconds, so an elapsed 12,345,678 ns is logged
            // as 12.3ms.
            long t2 = System.nanoTime();
            if (DEBUG)
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms with response code %s%n---HEADER---%n%s",
                        request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers()));

            return response;
        }
    }
}
