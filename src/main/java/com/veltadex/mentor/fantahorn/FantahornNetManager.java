/*
 * Sets up a single shared Retrofit client for the notification REST service and caches one API
 * proxy per interface type. The constructor builds an OkHttpClient that first rewrites URLs, then
 * adds default headers, then runs interceptors registered statically beforehand. Logging runs at
 * the network level ahead of any registered network interceptors. changeBaseUrl and refreshBaseUrl
 * rebuild Retrofit over the same client and drop cached proxies, so later getApi calls bind to the
 * new URL. Headers added through addDefaultHeader or addDefaultHeaders apply to every request sent
 * after they are stored.
 */
package com.veltadex.mentor.fantahorn;

import android.util.Log;

import com.veltadex.net.BackendUrl;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import okio.Buffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FantahornNetManager {

    public static final String ROOT_URL = "notify-api.example";

    public static final String PROTOCOL = "https";
    public static final String BASE_PATH = "/v1";

    private Retrofit mRetrofit;
    private OkHttpClient mHttpClient;

    private Map<String, String> defaultHeaders;
    private Map<Class<?>, Object> apiCache;

    /**
     * Read per request by LoggingInterceptor, so it can be toggled at runtime.
     */
    public static boolean DEBUG=false;
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    public static final String[] DEBUG_CHANNELS = {
            ""
    };

    /**
     * Set only through changeBoardHost and returned only by getBoardHost; it is null before the
     * first set.
     */
    private String boardHost;
    private static final String DEFAULT_BOARD_HOST = "board.example";


    /**
     * The client copies these lists once, when the singleton is built. Registering interceptors
     * must therefore happen before the first getInstance call to have any effect.
     */
    private static final List<Interceptor> interceptorList = new ArrayList<>();
    private static final List<Interceptor> networkInterceptorList = new ArrayList<>();


    public static void addInterceptor(Interceptor interceptor) {
        if (null != interceptor) interceptorList.add(interceptor);
    }


    public static void addNetworkInterceptor(Interceptor interceptor) {
        if (null != interceptor) networkInterceptorList.add(interceptor);
    }


    /**
     * Runs after the built-in interceptors are on the builder, so registered ones follow them, in
     * the order they were added.
     */
    private OkHttpClient.Builder addInterceptorsToBuilder(final OkHttpClient.Builder builder) {

        for (int i = 0; i < interceptorList.size(); i++) {
            final Interceptor interceptor = interceptorList.get(i);
            builder.addInterceptor(interceptor);
        }

        for (int i = 0; i < networkInterceptorList.size(); i++) {
            final Interceptor networkInterceptor = networkInterceptorList.get(i);
            builder.addNetworkInterceptor(networkInterceptor);
        }

        return builder;
    }


    private FantahornNetManager() {
        mHttpClient = addInterceptorsToBuilder(new OkHttpClient.Builder()
                        .addInterceptor(new BackendUrl.RewriteInterceptor())
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // Hostname checks go to the platform default verifier on each
                                // handshake; a name mismatch fails the connection.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .addInterceptor(new RequestInterceptor())
                        .addNetworkInterceptor(new LoggingInterceptor())
        ).build();
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        // Lets RequestInterceptor iterate while other threads add headers, with no lock.
        // ConcurrentHashMap rejects nulls, so addDefaultHeader with a null name or value throws
        // NullPointerException.
        defaultHeaders = new ConcurrentHashMap<>();
    }


    /**
     * The holder class initialises on first access, so the instance is created lazily and exactly
     * once, even under concurrent first calls.
     */
    public static FantahornNetManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Existing names are overwritten with the new values; returns this so calls can be chained.
     */
    public FantahornNetManager addDefaultHeaders(Map<String, String> headers) {
        defaultHeaders.putAll(headers);
        return this;
    }

    public void changeBoardHost(String host) {
        this.boardHost = host;
    }

    public String getBoardHost() {
        return boardHost;
    }

    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }


    public void addDefaultHeader(String headerName, String value) {
        defaultHeaders.put(headerName, value);
    }


    /**
     * 获取 RESTful 服务 API 实例
     *
     * @param clazz API 实例原型类
     * @return API 类实例
     */
    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> clazz) {
        T api;
        // The cache is keyed by interface class. A miss builds the proxy from the current
        // Retrofit, and later calls reuse it until the cache is cleared.
        if (apiCache.containsKey(clazz)) {
            api = clazz.cast(apiCache.get(clazz));
        } else {
            api = mRetrofit.create(clazz);
            apiCache.put(clazz, api);
        }
        return api;
    }


    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(String apiHost) {
        // Emptying the cache stops old proxies tied to the previous base URL from being returned.
        // Retrofit throws IllegalArgumentException if apiHost's path lacks a trailing slash.
        apiCache.clear();
        initRetrofit(apiHost);
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        // The pieces join to a string ending in "/v1". A slash is then appended, giving a result
        // that ends in "/v1/".
        String url = PROTOCOL + "://" + ROOT_URL + BASE_PATH;
        // Retrofit base URLs must end with a slash
        return !url.endsWith("/") ? url + "/" : url;
    }

    private void initRetrofit(String apiHost) {
        // Reuses mHttpClient, so interceptors and pooled connections survive a base-URL change.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(apiHost)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }


    private static class InstanceHolder {
        public static FantahornNetManager instance = new FantahornNetManager();
    }


    class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            // The key set iterator never throws ConcurrentModificationException. A header stored
            // mid-loop may or may not make it into this request.
            for (String key : defaultHeaders.keySet()) {
                // addHeader appends, so a name already on the request gets a second value.
                requestBuilder.addHeader(key, defaultHeaders.get(key));
            }
            return chain.proceed(requestBuilder.build());
        }
    }


    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            // Running at the network level, it sees headers already injected, and
            // chain.connection() reports the live connection.
            Request request = chain.request();

            long t1 = System.nanoTime();
            if (DEBUG) {
                String requestBodyString = "";
                try {
                    // When the request has no body, body() returns null. The exception is caught,
                    // and the body is logged as an empty string.
                    Request copy = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    copy.body().writeTo(buffer);
                    requestBodyString = buffer.readUtf8();
                } catch (final Exception e) {
                }
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n" +
                                "---HEADER---%n%s" +
                                "---BODY---%n%s",
                        request.method(), request.url(), chain.connection(), request.headers(), requestBodyString));
            }

            Response response = chain
                    .proceed(request);

            // Measures until response headers arrive, not the body. As an example, 8,250,000 ns
            // divided by 1e6d logs as 8.3ms.
            long t2 = System.nanoTime();
            if (DEBUG) {
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms with response code %s%n" +
                                "---HEADER---%n%s",
                        request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers()));
            }
            return response;
        }
    }
}
