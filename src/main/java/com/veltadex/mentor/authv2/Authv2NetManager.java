/*
 * Builds one OkHttp client for the process, puts a Retrofit instance on top of it, and hands out
 * interface proxies that are created by that Retrofit and cached by class. Each request first
 * passes the rewrite interceptor, then RequestInterceptor, which adds the shared default headers,
 * and then any statically registered interceptors. On the network side, LoggingInterceptor runs
 * before any registered network interceptors. The static interceptor lists are read only in the
 * constructor, so they must be filled before the first getInstance call. Changing the base URL
 * rebuilds Retrofit over the same client and empties the proxy cache.
 */
package com.veltadex.mentor.authv2;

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
 * Process-wide holder of one OkHttp client and one Retrofit instance, with API proxies cached per
 * interface. The API cache is unsynchronized, so concurrent getApi or changeBaseUrl calls need
 * outside coordination.
 */
public final class Authv2NetManager {

    public final static String ROOT_URL = "login-service.example";
    public final static String BASE_PATH = "/v2";
    public final static String PROTOCOL = "https";

    public final static String[] DEBUG_CHANNELS = {
            "",
    };
    public final static int CURRENT_DEBUG_CHANNEL_INDEX = 0;

    private final static String DEFAULT_BOARD_HOST = "board-service.example";

    /**
     * When true, LoggingInterceptor writes request and response details to the Android log; it is
     * checked on every request, so changing it takes effect at once.
     */
    public static boolean DEBUG = false;

    private Retrofit mRetrofit;
    private OkHttpClient mHttpClient;
    private Map<Class<?>, Object> apiCache;
    private Map<String, String> defaultHeaders;
    private String boardHost;

    private final static List<Interceptor> interceptorList = new ArrayList<>();
    private final static List<Interceptor> networkInterceptorList = new ArrayList<>();

    /**
     * Null is ignored, but duplicates are kept, so registering the same interceptor twice makes it
     * run twice.
     */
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
        int i;
        for (i = 0; i < interceptorList.size(); i++) {
            builder.addInterceptor(interceptorList.get(i));
        }
        for (i = 0; i < networkInterceptorList.size(); i++) {
            builder.addNetworkInterceptor(networkInterceptorList.get(i));
        }
        return builder;
    }

    private Authv2NetManager() {
        // The client is built before initRetrofit is called because that method passes mHttpClient
        // into the Retrofit builder.
        mHttpClient = this.addInterceptorsToBuilder(new OkHttpClient.Builder()
                .addInterceptor(new BackendUrl.RewriteInterceptor())
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor())
        ).build();
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = new ConcurrentHashMap<>();
    }

    /**
     * The singleton is created when InstanceHolder is first loaded, which happens on the first
     * getInstance call, and class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        public static Authv2NetManager instance = new Authv2NetManager();
    }

    public static Authv2NetManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Entries merge into the existing map and replace values for keys already present; they apply
     * to every later request because RequestInterceptor reads the map each time.
     */
    public Authv2NetManager addDefaultHeaders(Map<String, String> headers) {
        defaultHeaders.putAll(headers);
        return this;
    }

    /**
     * boardHost stays null until this is called, and getBoardHost does not fall back to
     * DEFAULT_BOARD_HOST.
     */
    public void changeBoardHost(String host) {
        boardHost = host;
    }

    public String getBoardHost() {
        return boardHost;
    }

    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }

    public void addDefaultHeader(String key, String value) {
        defaultHeaders.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> clazz) {
        T instance;
        // The first call for an interface creates a proxy through the current Retrofit and stores
        // it; later calls for the same Class return that instance.
        if (apiCache.containsKey(clazz)) {
            instance = clazz.cast(apiCache.get(clazz));
        } else {
            instance = mRetrofit.create(clazz);
            apiCache.put(clazz, instance);
        }
        return instance;
    }

    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(String newUrl) {
        // Cached proxies are bound to the old Retrofit, so they are dropped before the new
        // instance is built; the OkHttp client and its interceptors are kept.
        apiCache.clear();
        initRetrofit(newUrl);
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        if (DEBUG) {
        }
        // The four parts join into a URL ending in "/v2", and the check then appends a slash,
        // because Retrofit rejects a base URL that does not end in one.
        String url = PROTOCOL + "://" + ROOT_URL + BASE_PATH;
        if (!url.endsWith("/")) url += "/";
        return url;
    }

    private void initRetrofit(String rootUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(rootUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder builder = original.newBuilder();
            // addHeader appends rather than replaces, so a header the request already carries is
            // kept and the default value is sent alongside it.
            for (String key : defaultHeaders.keySet()) {
                builder.addHeader(key, defaultHeaders.get(key));
            }
            Request request = builder.build();
            return chain.proceed(request);
        }
    }

    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // The start time is taken even when logging is off; the elapsed nanoseconds are
            // divided by 1e6 to give milliseconds, so 12,345,678 ns is logged as 12.3ms.
            long t1 = System.nanoTime();
            if (DEBUG) {
                String body = "";
                try {
                    // The body is written into an in-memory Buffer and read back as UTF-8 for the
                    // log before chain.proceed sends the request.
                    Request copy = request.newBuilder().build();
                    Buffer bf = new Buffer();
                    copy.body().writeTo(bf);
                    body = bf.readUtf8();
                } catch (Exception e) {
                    // requests without a readable body are logged with an empty body
                }
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n---HEADER---%n%s---BODY---%n%s",
                        request.method(), request.url(), chain.connection(), request.headers(), body));
            }

            Response response = chain.proceed(request);
            long t2 = System.nanoTime();

            if (DEBUG) {
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms with response code %s%n---HEADER---%n%s",
                        request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers()));
            }

            return response;
        }
    }

}
