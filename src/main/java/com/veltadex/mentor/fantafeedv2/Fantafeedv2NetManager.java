/*
 * Sets up one shared HTTP and Retrofit stack for the feed API and hands out cached service
 * proxies. The singleton builds a single OkHttp client when it is first created. Its application
 * interceptors run in this order: the URL rewrite interceptor, then the default-header
 * interceptor, then any statically registered interceptors. Its network interceptors are the
 * logging interceptor, then any registered ones. Retrofit is layered on that client with Gson
 * conversion and RxJava call adaption. Changing the base URL rebuilds Retrofit on the same client
 * and empties the proxy cache. Interceptors must be registered before the first getInstance()
 * call.
 */
package com.veltadex.mentor.fantafeedv2;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class Fantafeedv2NetManager {

    public static final String PROTOCOL = "http";
    public static final String ROOT_URL = "feed-test.example";
    public static final String BASE_PATH = "/v2";
    public static final String[] DEBUG_CHANNELS = {""};
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;

    /**
     * These lists are read only in the constructor, so anything added after the singleton exists
     * is never applied.
     */
    private static final List<okhttp3.Interceptor> interceptorList = new ArrayList<>();
    private static final List<okhttp3.Interceptor> networkInterceptorList = new ArrayList<>();
    private static final String DEFAULT_BOARD_HOST = "board-qa.example";

    /**
     * Read on every request by LoggingInterceptor, so flipping it affects the next request without
     * rebuilding anything.
     */
    public static boolean DEBUG = false;

    private okhttp3.OkHttpClient mHttpClient;
    private Retrofit mRetrofit;
    /**
     * Keyed by service interface. It is emptied whenever Retrofit is rebuilt, so no proxy outlives
     * the base URL it was created for.
     */
    private Map<Class<?>, Object> apiCache;
    /**
     * Wrapped as synchronized because callers add headers while RequestInterceptor reads them on
     * OkHttp threads.
     */
    private Map<String, String> defaultHeaders;
    /**
     * Starts null and is only stored and returned here; getDefaultBoardHost() does not fill it in.
     */
    private String boardHost;

    public static void addInterceptor(okhttp3.Interceptor     interceptor) {
        if (interceptor != null) {
            interceptorList.add(interceptor);
        }
    }

    public static void addNetworkInterceptor(okhttp3.Interceptor interceptor) {
        if (interceptor != null) {
            networkInterceptorList.add(interceptor);
        }
    }

    /**
     * Appends to a builder that already holds the built-in interceptors, so registered ones run
     * after them. List order is kept. Returns the same builder so the constructor can chain
     * build().
     */
    private okhttp3.OkHttpClient.Builder addInterceptorsToBuilder(okhttp3.OkHttpClient.Builder builder) {
        for (int i = 0; i < Fantafeedv2NetManager.interceptorList.size(); i++) {
            builder.addInterceptor(Fantafeedv2NetManager.interceptorList.get(i));
        }
        for (int i = 0; i < Fantafeedv2NetManager.networkInterceptorList.size(); i++) {
            builder.addNetworkInterceptor(Fantafeedv2NetManager.networkInterceptorList.get(i));
        }
        return builder;
    }


    /**
     * JVM class initialisation runs this once, on the first getInstance() call, which gives lazy,
     * thread-safe construction without locking.
     */
    private static class InstanceHolder {
        public static Fantafeedv2NetManager instance = new Fantafeedv2NetManager();
    }

    /**
     * The client must be assigned before initRetrofit, which passes mHttpClient to the Retrofit
     * builder.
     */
    private Fantafeedv2NetManager() {
        mHttpClient =
                addInterceptorsToBuilder(new okhttp3.OkHttpClient.Builder()
                .addInterceptor(new com.veltadex.net.BackendUrl.RewriteInterceptor())
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor())).build();
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = Collections.synchronizedMap(new HashMap<String, String>());
    }

    public static Fantafeedv2NetManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A key already present takes the new value. Returns this so calls can be chained.
     */
    public Fantafeedv2NetManager addDefaultHeaders(Map<String, String> headers) {
        defaultHeaders.putAll(headers);
        return this;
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
     * The first call per interface creates a proxy from the current Retrofit. Later calls return
     * that same cached object until the cache is cleared.
     */
    public <T> T getApi(Class<T> apiClass) {
        if (apiCache.containsKey(apiClass)) {
            return apiClass.cast(apiCache.get(apiClass));
        } else {
            T instance = mRetrofit.create(apiClass);
            apiCache.put(apiClass, instance);
            return instance;
        }
    }

    /**
     * After this the instance cannot serve requests, because getApi and changeBaseUrl both need
     * apiCache and mRetrofit. The holder keeps returning this same object.
     */
    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    /**
     * Keeps the same HTTP client and interceptors; only Retrofit and the cached proxies are
     * replaced.
     */
    public void changeBaseUrl(String baseUrl) {
        apiCache.clear();
        initRetrofit(baseUrl);
    }

    public void refreshBaseUrl() {
        this.changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        String result = PROTOCOL + "://" + ROOT_URL + BASE_PATH;
        if (!result.endsWith("/")) {
            result += "/";
        }
        return result;
    }

    private void initRetrofit(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }


    /**
     * An inner class so it can reach defaultHeaders. addHeader appends, so a header the request
     * already carries gets a second value rather than being replaced.
     */
    class RequestInterceptor implements okhttp3.Interceptor {
        @Override public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request modifiedRequest;
            okhttp3.Request.Builder builder = chain.request().newBuilder();
            // Locking the map is needed because iterating a synchronized map's key set is not
            // atomic on its own.
            synchronized (defaultHeaders) {
                for (String key : defaultHeaders.keySet()) {
                    builder.addHeader(key, defaultHeaders.get(key));
                }
            }
            modifiedRequest = builder.build();
            return chain.proceed(modifiedRequest);
        }
    }


    /**
     * Registered as a network interceptor, so chain.connection() is available and the logged
     * headers include those added by the application interceptors.
     */
    class LoggingInterceptor implements okhttp3.Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();

            // t1 is taken before the body is read and logged, so the reported time includes that
            // work in debug mode.
            long t1 = System.nanoTime();
            if (DEBUG) {
                String postBodyString = "";
                try {
                    okhttp3.Request copy = request.newBuilder().build();
                    okio.Buffer buffer = new okio.Buffer();
                    copy.body().writeTo(buffer);
                    postBodyString = buffer.readUtf8();
                } catch (Exception ex) { //空引用
                }
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n---HEADER---%n%s---BODY---%n%s",
                        request.method(), request.url(), chain.connection(), request.headers(), postBodyString));
            }

            okhttp3.Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            if (DEBUG) {
                // The duration is in nanoseconds divided by 1e6. For example, 12,345,678 ns prints
                // as "12.3ms".
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms with response code %s%n---HEADER---%n%s",
                        request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers().toString()));
            }
            return response;
        }
    }
}
