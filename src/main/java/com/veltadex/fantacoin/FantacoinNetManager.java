/*
 * Builds one OkHttpClient and one Retrofit instance and hands out cached Retrofit service
 * implementations. Requests first pass BackendUrl's rewrite interceptor, then RequestInterceptor,
 * which adds defaultHeaders, then any statically registered interceptors; LoggingInterceptor runs
 * at network level. The client is assembled once in the constructor, so addInterceptor and
 * addNetworkInterceptor take effect only if called before the first getInstance. Changing the base
 * URL rebuilds Retrofit and empties the service cache. defaultHeaders, by contrast, are read on
 * every request and apply at once.
 */
package com.veltadex.fantacoin;

import android.util.Log;

import com.veltadex.net.BackendUrl;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FantacoinNetManager {

    private static final String DEFAULT_BOARD_HOST = "fd.qa04.example";

    private Retrofit mRetrofit;
    private OkHttpClient mHttpClient;

    public static final String ROOT_URL = "10.0.80.13:8905";
    public static final String PROTOCOL = "http";
    public static final String BASE_PATH = "/iap";
    /**
     * Gates the log output in LoggingInterceptor.
     */
    public static boolean DEBUG = false;
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    public  static final String[] DEBUG_CHANNELS = { "" };
    /**
     * Only stored and returned here; it starts null rather than DEFAULT_BOARD_HOST and does not
     * feed the request URLs built in this class.
     */
    private String boardHost;

    /**
     * Keyed by service interface; it is a plain HashMap, so getApi and the base-URL changes must
     * not run concurrently.
     */
    private Map<Class<?>, Object> apiCache;

    /**
     * A ConcurrentHashMap, because RequestInterceptor iterates it on OkHttp threads while callers
     * may add entries.
     */
    private Map<String, String> defaultHeaders;

    /**
     * Static and shared; read only when the singleton's constructor builds the client.
     */
    private final static List<Interceptor> interceptorList = new ArrayList<>();
    private final static List<Interceptor> networkInterceptorList = new ArrayList<>();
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
    /**
     * Appends after the interceptors already on the builder. Registered application interceptors
     * therefore see the request after default headers are set, and registered network interceptors
     * run inside LoggingInterceptor.
     */
    private OkHttpClient.Builder addInterceptorsToBuilder(OkHttpClient.Builder builder) {
        for (int i = 0; i < interceptorList.size(); i++) {
            builder.addInterceptor(interceptorList.get(i));
        }
        for (int i = 0; i < networkInterceptorList.size(); i++) {
            builder.addNetworkInterceptor(networkInterceptorList.get(i));
        }
        return builder;
    }

    private FantacoinNetManager() {
        mHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new BackendUrl.RewriteInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor())
                .build();

        // newBuilder keeps the timeout and built-in interceptors and adds the registered ones
        // behind them.
        mHttpClient = addInterceptorsToBuilder(mHttpClient.newBuilder()).build();

        // initRetrofit reads mHttpClient, so it must follow the rebuild above.
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = new ConcurrentHashMap<>();
    }

    /**
     * The holder class creates the instance on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    private static class InstanceHolder {
        public static FantacoinNetManager instance = new FantacoinNetManager();
    }

    public static FantacoinNetManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addDefaultHeaders(Map<String,String> headers) {
        defaultHeaders.putAll(headers);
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


    /**
     * Replaces any earlier value for the key; the ConcurrentHashMap rejects null, so neither key
     * nor value may be null.
     */
    public void addDefaultHeader(String key, String value) {
        defaultHeaders.put(key, value);
    }

    /**
     * Api instances will be cached, DO NOT add suspend or other state
     */
    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> c) {
        Object api;
        // A cache hit returns the same proxy each time, so service instances are shared by all
        // callers.
        if (apiCache.containsKey(c)) {
            api = c.cast(apiCache.get(c));
        } else {
            api = mRetrofit.create(c);
            apiCache.put(c, api);
        }
        return (T)api;
    }

    /**
     * Afterwards mRetrofit and apiCache are null, so getApi, changeBaseUrl and refreshBaseUrl
     * cannot be used again.
     */
    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(String baseUrl) {
        // Clearing first makes later getApi calls create proxies on the new Retrofit; instances
        // obtained earlier still use the old base URL.
        apiCache.clear();
        initRetrofit(baseUrl);
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }


    public static String getAPIRootUrl() {
        if (DEBUG) {
        }
        String apiRootUrl = PROTOCOL + "://" + ROOT_URL + BASE_PATH;
        if(!apiRootUrl.endsWith("/")) {
            apiRootUrl = apiRootUrl + "/";
        }
        return apiRootUrl;
    }

    private void initRetrofit(String baseUrl) {
        // setup Retrofit
        mRetrofit = new Retrofit.Builder()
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
            // header() replaces any same-named header already on the request, so a default
            // overrides a per-call value.
            Iterator<String> iterator = defaultHeaders.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = defaultHeaders.get(key);
                builder.header(key, value);
            }
            request = builder.build();
            return chain.proceed(request);
        }
    }

    /**
     * Installed as a network interceptor, so chain.connection() is available and the timing covers
     * the network exchange itself.
     */
    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();

            if (DEBUG) {
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n%s",
                        request.method(), request.url(), chain.connection(), request.headers()));
            }

            Response response = chain.proceed(request);
            // Elapsed nanoseconds divided by 1e6 give milliseconds, e.g. 2,500,000 ns logs as
            // 2.5ms; the timing is taken even when DEBUG is off.
            long t2 = System.nanoTime();
            if (DEBUG) {
                Log.i("ResponseReceive",
                        String.format(
                                "Received response for %s %s in %.1fms with response code %s%n%s",
                                request.method(),
                                response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers()));
            }


            return response;
        }
    }
}
