/*
 * Provides one shared Retrofit setup for the sub API, with the instance built lazily on the first
 * getInstance call. When that instance's OkHttpClient is built, it copies the static interceptor
 * lists, so interceptors registered later are not applied. Requests pass through the URL rewrite,
 * then default-header injection, then registered interceptors, and the logging network interceptor
 * runs before any registered network ones. getApi keeps one proxy per interface, and changeBaseUrl
 * or refreshBaseUrl drop those proxies and rebuild Retrofit on the same client.
 */
package com.veltadex.mentor.fantasub;

import android.util.Log;

import com.veltadex.net.BackendUrl;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import okio.Buffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FantasubNetManager {

    public static final String DEBUG_CHANNELS[] =
            new String[]{""};
    public static final String PROTOCOL = "http";
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    private static final String DEFAULT_BOARD_HOST = "fd.qa04.example";
    /**
     * Static and shared; read only once, when the single instance builds its client.
     */
    private static final List<Interceptor> interceptorList = new ArrayList<>();
    private static final List<Interceptor> networkInterceptorList = new ArrayList<>();
    public static boolean DEBUG = false;
    public static final String ROOT_URL = "sub-test.example";
    public static final String BASE_PATH = "/v1";
    private String boardHost;

    /**
     * Null is ignored. Call this before the first getInstance, or the interceptor never joins the
     * chain.
     */
    public static void addInterceptor(Interceptor interceptor){
        if(interceptor != null){
            interceptorList.add(interceptor);
        }
    }

    public static void addNetworkInterceptor(Interceptor interceptor){
        if(interceptor != null){
            networkInterceptorList.add(interceptor);
        }
    }

    /**
     * Registered application interceptors run after the rewrite and header interceptors, and
     * registered network interceptors run after the logging one, because OkHttp keeps the order in
     * which they were added.
     */
    private OkHttpClient.Builder addInterceptorsToBuilder(OkHttpClient.Builder builder){
        for(int i=0;i<interceptorList.size();i++){
            builder.addInterceptor(interceptorList.get(i));
        }
        for(int i=0;i<networkInterceptorList.size();i++){
            builder.addNetworkInterceptor(networkInterceptorList.get(i));
        }
        return builder;
    }

    private Map<Class<?>, Object> apiCache;
    private Map<String, String> defaultHeaders;
    /**
     * Field initializers run before the constructor body, so this client already exists when the
     * constructor calls initRetrofit.
     */
    private OkHttpClient mHttpClient = addInterceptorsToBuilder(new OkHttpClient.Builder()
            .addInterceptor(new BackendUrl.RewriteInterceptor())
            .addInterceptor(new RequestInterceptor())
            .addNetworkInterceptor(new LoggingInterceptor()))
            .build();
    private Retrofit mRetrofit;

    /**
     * The JVM initializes this holder class on its first use and does so once, so the instance is
     * created lazily and only once.
     */
    private static class InstanceHolder {
        public static FantasubNetManager instance = new FantasubNetManager();
    }

    private FantasubNetManager() {
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = Collections.synchronizedMap(new HashMap<String, String>());
    }

    public static FantasubNetManager getInstance() {
        return InstanceHolder.instance;
    }

    class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder builder = chain.request()
                    .newBuilder();
            // A synchronized map must be locked by hand while it is iterated. addHeader appends,
            // so a header the request already has keeps its value and gains a second one.
            synchronized (defaultHeaders) {
                Iterator<String> keys = defaultHeaders.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.addHeader(key, defaultHeaders.get(key));
                }
            }
            return chain.proceed(builder.build());
        }
    }

    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            if (DEBUG) {
                String body = "";
                try {
                    // The body is copied into a buffer only for the log. A request with no body
                    // makes body() return null, the exception is swallowed, and the logged body
                    // stays empty.
                    Request temp = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    temp.body()
                            .writeTo(buffer);
                    body = buffer.readUtf8();
                } catch (Exception e) {

                }
                Log.i("RequestSend",
                        String.format("Sending request %s %s on %s%n" +
                                        "---HEADER---%n" +
                                        "%s" +
                                        "---BODY---%n" +
                                        "%s",
                                request.method(),
                                request.url(),
                                chain.connection(),
                                request.headers(),
                                body));
            }

            Response response = chain.proceed(request);
            // Elapsed time is converted from nanoseconds, so 12,345,678 ns logs as 12.3ms.
            long t2 = System.nanoTime();
            if (DEBUG) {
                Log.i("ResponseReceive",
                        String.format("Received response for %s %s in %.1fms with response code %s%n" +
                                        "---HEADER---%n" +
                                        "%s",
                                request.method(),
                                response.request()
                                        .url(),
                                (t2 - t1) / 1e6d,
                                response.code(),
                                response.headers()));
            }
            return response;
        }
    }

    /**
     * Headers are read at request time, so new ones apply to the next call. Existing keys are
     * overwritten.
     */
    public FantasubNetManager addDefaultHeaders(Map<String, String> header) {
        this.defaultHeaders.putAll(header);
        return this;
    }

    /**
     * Only stored here. Nothing in this class reads it except getBoardHost, and it stays null
     * until it is set.
     */
    public void changeBoardHost(String target) {
        this.boardHost = target;
    }

    public String getBoardHost() {
        return this.boardHost;
    }

    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }

    public void addDefaultHeader(String name, String value) {
        this.defaultHeaders.put(name, value);
    }

    // 调用接口
    public <T> T getApi(Class<T> clazz) {
        // Keyed by the interface class, so repeated calls return the same proxy until the base URL
        // changes.
        if (this.apiCache.containsKey(clazz)) {
            return clazz.cast(this.apiCache.get(clazz));
        } else {
            T instance = mRetrofit.create(clazz);
            this.apiCache.put(clazz, instance);
            return instance;
        }
    }

    public void recycle() {
        this.mRetrofit = null;
        this.apiCache.clear();
        this.apiCache = null;
    }

    // 动态修改BaseUrl
    public void changeBaseUrl(String target) {
        // The cache is cleared first so that proxies bound to the old Retrofit are not handed out
        // after the rebuild.
        this.apiCache.clear();
        initRetrofit(target);
    }

    public void refreshBaseUrl() {
        this.changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        String rootUrl = String.format("%s://%s%s",
                PROTOCOL,
                ROOT_URL,
                BASE_PATH);
        if (DEBUG) {

        }
        if (!rootUrl.endsWith("/")) {
            rootUrl += "/";
        }
        return rootUrl;
    }

    /**
     * Reuses mHttpClient, so the interceptors and default headers carry over across base URL
     * changes.
     */
    private void initRetrofit(String baseUrl) {
        this.mRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(this.mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
