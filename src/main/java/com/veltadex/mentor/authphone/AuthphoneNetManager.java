/*
 * Keeps one process-wide Retrofit setup for the auth backend and hands out cached service proxies
 * built from it. The singleton's OkHttpClient is built once, when the instance is created, from a
 * URL-rewrite interceptor, a header interceptor fed by defaultHeaders, a logging network
 * interceptor, and whatever interceptors were registered statically beforehand. getApi creates
 * each service interface through the current Retrofit once and then returns the cached proxy.
 * changeBaseUrl clears that cache and rebuilds Retrofit on the same client. Default headers can be
 * changed at any time and reach every later request.
 */
package com.veltadex.mentor.authphone;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.veltadex.net.BackendUrl;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AuthphoneNetManager {

    /**
     * When true, LoggingInterceptor writes each request and response to the log; the flag is read
     * on every request, so toggling it takes effect at once.
     */
    public static boolean DEBUG = false;

    public static final String[] DEBUG_CHANNELS = new String[]{
            "",
    };

    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;

    private static final String DEFAULT_BOARD_HOST = "board.qa.example";

    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }

    /**
     * These lists are copied into the client only when the singleton is constructed, so
     * interceptors registered after the first getInstance call never reach requests.
     */
    private static final List<Interceptor> interceptorList = new ArrayList<>();

    private static final List<Interceptor> networkInterceptorList = new ArrayList<>();

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return;
        }

        interceptorList.add(interceptor);
    }

    public static void addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return;
        }

        networkInterceptorList.add(interceptor);
    }

    private OkHttpClient.Builder addInterceptorsToBuilder(OkHttpClient.Builder
                                                   builder) {
        // Registered interceptors are appended after the built-in ones: application interceptors
        // run as rewrite, headers, then the registered ones in insertion order, and registered
        // network interceptors run after logging.
        for (int i = 0; i < interceptorList.size(); i++) {
            builder.addInterceptor(interceptorList.get(i));
        }
        for (int i = 0; i < networkInterceptorList.size(); i++) {
            builder.addNetworkInterceptor(networkInterceptorList.get(i));
        }
        return builder;
    }

    private Retrofit mRetrofit;

    /**
     * Built during field initialization, before the constructor body, which is why initRetrofit in
     * the constructor can use it. The header interceptor reads defaultHeaders only while a request
     * runs, after the constructor has assigned the map.
     */
    private OkHttpClient mHttpClient = this.addInterceptorsToBuilder(new OkHttpClient.Builder()
            .addInterceptor(new BackendUrl.RewriteInterceptor())
            .addInterceptor(new RequestInterceptor()).addNetworkInterceptor(new LoggingInterceptor()))
            .build();

    private Map<Class<?>, Object> apiCache;

    private Map<String, String> defaultHeaders;

    private String boardHost;

    private AuthphoneNetManager() {
        this.initRetrofit(this.getAPIRootUrl());
        this.apiCache = new HashMap<>();
        // Wrapped as a synchronized map so puts from other threads don't interleave with the
        // interceptor's reads.
        this.defaultHeaders = Collections.synchronizedMap(new HashMap<String, String>());
    }

    public static AuthphoneNetManager getInstance() {
        return InstanceHolder.instance;
    }

    public AuthphoneNetManager addDefaultHeaders(Map<String, String> headers) {
        this.defaultHeaders.putAll(headers);
        return this;
    }

    public void changeBoardHost(String host) {
        boardHost = host;
    }

    /**
     * Null until changeBoardHost is called; the default constant is returned only by
     * getDefaultBoardHost.
     */
    public String getBoardHost() {
        return this.boardHost;
    }

    public void addDefaultHeader(String key, String value) {
        this.defaultHeaders.put(key, value);
    }

    public <T> T getApi(Class<T> tClass) {
        Object api;
        // The cache holds one proxy per interface, so repeated calls with the same Class return
        // the same object.
        if (this.apiCache.containsKey(tClass)) {
            api = tClass.cast(this.apiCache.get(tClass));
        } else {
            api = this.mRetrofit.create(tClass);
            this.apiCache.put(tClass, api);
        }
        return (T) api;
    }

    /**
     * Drops the Retrofit and the cache; nothing in this class recreates them.
     */
    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(String APIRootUrl) {
        // Clearing first means later getApi calls build proxies on the new base URL; proxies
        // already handed out keep the old one.
        this.apiCache.clear();
        this.initRetrofit(APIRootUrl);
    }

    public void refreshBaseUrl() {
        this.changeBaseUrl(this.getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        final String protocol = PROTOCOL;
        String rootUrl = ROOT_URL;
        // BASE_PATH has no trailing slash, so one is appended; Retrofit rejects a base URL whose
        // path does not end in "/".
        String apiRootUrl = protocol + "://" + rootUrl + BASE_PATH;

        if (!apiRootUrl.endsWith("/")) {
            apiRootUrl += "/";
        }
        return apiRootUrl;
    }

    public static final String PROTOCOL = "https";

    public static final String ROOT_URL = "test-auth.example";

    public static final String BASE_PATH = "/v1";

    private void initRetrofit(String APIRootUrl) {
        this.mRetrofit = new Retrofit.Builder().baseUrl(APIRootUrl).client(this.mHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory
                        (RxJavaCallAdapterFactory.create()).build();
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class.
         */
        public static AuthphoneNetManager instance = new AuthphoneNetManager();
    }

    class RequestInterceptor implements
            Interceptor {
        @Override
        public Response intercept(Interceptor.Chain
                                           chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder
                    requestBuilder = originalRequest.newBuilder();
            // Iterating a synchronized map's key set needs the map's own lock; without it a
            // concurrent put could throw ConcurrentModificationException.
            synchronized (defaultHeaders) {
                Iterator<String> iterator = defaultHeaders.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // addHeader appends rather than replaces, so a header the request already
                    // carries is sent twice, once with each value.
                    requestBuilder.addHeader(key, defaultHeaders.get(key));
                }
            }
            return chain.proceed(requestBuilder.build());
        }
    }

    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain
                                           chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            // As a network interceptor it sees the request after the header interceptor has run,
            // and chain.connection() is the live connection.
            if (DEBUG) {
                String requestBody = "";
                try {
                    // A request without a body, such as a GET, has a null body(); the exception is
                    // swallowed and the log shows an empty body.
                    Request requestCopy = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    requestCopy.body().writeTo(buffer);
                    requestBody = buffer.readUtf8();
                } catch (Exception e) {
                }
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n" + "---HEADER" +
                                "---%n" +
                                "%s---BODY---%n" +
                                "%s", request.method(), request.url(), chain.connection(), request.headers(),
                        requestBody));
            }
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            if (DEBUG) {
                // Elapsed nanoseconds divided by 1e6 give milliseconds, e.g. 12,345,678 ns logs as
                // 12.3ms.
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms " +
                                "with response code " +
                                "%s%n---HEADER---%n%s", request.method(), response.request().url(), (t2 - t1)
                                / 1e6d,
                        response.code(), response.headers()));
            }
            return response;
        }
    }

}
