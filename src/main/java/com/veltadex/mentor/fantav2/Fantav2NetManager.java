/*
 * Builds one OkHttpClient and one Retrofit per process, hands out Retrofit API proxies, and adds
 * the stored default headers to each outgoing request. The client is built in a field initializer,
 * which runs before the constructor body on the first getInstance call. Interceptors registered
 * through addInterceptor or addNetworkInterceptor therefore take effect only if they are added
 * before that call. Default headers are read on every request, so they can change at any time, and
 * changing the base URL rebuilds Retrofit over the same client.
 */
package com.veltadex.mentor.fantav2;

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
import java.util.Set;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared holder for the Retrofit instance, the client it sends through, cached API proxies and
 * the headers added to every request. Its API cache has no locking, so calls from several threads need
 * outside coordination.
 */
public final class Fantav2NetManager {

    private static final String DEFAULT_BOARD_HOST = "board.example";

    // 是否打开 Retrofit 的 log 日志
    public static boolean DEBUG = false;
    public static final String[] DEBUG_CHANNELS = {""};
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;

    public static final String ROOT_URL = "api.example";

    public static final String PROTOCOL = "https";

    public static final String BASE_PATH = "/v2";

    /**
     * Static and append-only: null is skipped, duplicates are added again, and the entries are
     * copied into the client once, when it is built.
     */
    private static final List<Interceptor> interceptorList = new ArrayList<>();
    private static final List<Interceptor> networkInterceptorList = new ArrayList<>();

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

    private Retrofit mRetrofit;

    private Map<Class<?>, Object> apiCache;

    private Map<String, String> defaultHeaders;

    /**
     * initRetrofit runs before apiCache and defaultHeaders exist, which works only because it
     * touches neither; mHttpClient is already set because field initializers run first.
     */
    private Fantav2NetManager() {
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = new HashMap<>();
    }

    /**
     * The holder class loads on the first getInstance call, so the instance and its client are
     * created then, and class initialization makes that happen once.
     */
    private static class InstanceHolder {
        public static Fantav2NetManager instance = new Fantav2NetManager();
    }

    public static Fantav2NetManager getInstance() {
        return Fantav2NetManager.InstanceHolder.instance;
    }

    public Fantav2NetManager addDefaultHeaders(Map<String, String> newHeaders) {
        synchronized (defaultHeaders) {
            defaultHeaders.putAll(newHeaders);
        }
        return this;
    }

    private String boardHost;

    public void changeBoardHost(String boardHost) {
        this.boardHost = boardHost;
    }

    public String getBoardHost() {
        return boardHost;
    }

    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }

    public void addDefaultHeader(String headerKey, String headerValue) {
        synchronized (defaultHeaders) {
            defaultHeaders.put(headerKey, headerValue);
        }
    }

    /**
     * Proxies are keyed by interface class, so each interface is created once per Retrofit
     * instance; the cast only confirms that the stored object matches the key type.
     */
    public <T> T getApi(Class<T> apiClass) {
        if (apiCache.containsKey(apiClass)) {
            return apiClass.cast(apiCache.get(apiClass));
        } else {
            T api = mRetrofit.create(apiClass);
            apiCache.put(apiClass, api);
            return api;
        }
    }

    /**
     * Both fields are left null, so later getApi or changeBaseUrl calls throw
     * NullPointerException.
     */
    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(String baseUrl) {
        // Clearing first keeps getApi from returning proxies that are bound to the old Retrofit
        // and its old base URL.
        apiCache.clear();
        initRetrofit(baseUrl);
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        String apiBaseUrl = PROTOCOL + "://" + ROOT_URL + BASE_PATH;

        if (!apiBaseUrl.endsWith("/")){
            apiBaseUrl += "/";
        }

        return apiBaseUrl;
    }

    private OkHttpClient.Builder addInterceptorsToBuilder(OkHttpClient.Builder b) {
        for(int i = 0; i < interceptorList.size(); ++i) {
            b.addInterceptor(interceptorList.get(i));
        }

        for(int i = 0; i < networkInterceptorList.size(); ++i) {
            b.addNetworkInterceptor(networkInterceptorList.get(i));
        }

        return b;
    }

    /**
     * Application interceptors run in the order added: the rewrite interceptor, then
     * RequestInterceptor, then any from interceptorList. LoggingInterceptor runs first among the
     * network interceptors, so it logs requests with the default headers already added.
     */
    private OkHttpClient mHttpClient = addInterceptorsToBuilder(
            new OkHttpClient.Builder()
                    .addInterceptor(new BackendUrl.RewriteInterceptor())
                    .addInterceptor(new RequestInterceptor())
                    .addNetworkInterceptor(new LoggingInterceptor()))
            .build();

    private void initRetrofit(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    class RequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder();
            // add default headers
            synchronized (defaultHeaders) {
                Set<String> defaultHeadersName = defaultHeaders.keySet();
                for (String name : defaultHeadersName) {
                    // addHeader appends rather than replaces, so a header the request already
                    // carries under the same name is kept and gains a second value.
                    requestBuilder.addHeader(name, defaultHeaders.get(name));
                }
            }
            // finish request build
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request request = chain.request();

            long t1 = System.nanoTime();

            // DEBUG is read on each request, so switching it applies to the next call without
            // rebuilding the client.
            if (DEBUG) {
                String bodyString = "";
                try {
                    Request copy = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    // Requests without a body, such as GET, make body() return null; the resulting
                    // exception is caught, and the log shows an empty body.
                    copy.body().writeTo(buffer);
                    bodyString = buffer.readUtf8();
                } catch (Exception e) {
                    // ignore
                }
                String logStringBuilder = "Sending request %s %s on %s%n" +
                        "---HEADER---%n%s" +
                        "---BODY---%n%s";
                String result = String.format(logStringBuilder, request.method(), request.url(), chain.connection(), request.headers(), bodyString);
                Log.i("RequestSend", result);
            }

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();

            if (DEBUG) {
                String logStringBuilder = "Received response for %s %s in %.1fms with response code %s%n" +
                        "---HEADER---%n%s";
                // Dividing nanoseconds by 1e6 gives milliseconds, so 12,345,678 ns logs as 12.3ms.
                String result = String.format(logStringBuilder, request.method(), response.request().url(), (t2 - t1) / 1e6d,
                        response.code(), response.headers());
                Log.i("ResponseReceive", result);
            }

            return response;
        }
    }
}
