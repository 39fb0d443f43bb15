/*
 * Holds one process-wide Retrofit setup for the speech API and hands out cached service proxies
 * built from it. The holder class creates the singleton on the first getInstance call. At that
 * moment the OkHttpClient is built from a fixed interceptor chain plus whatever interceptors were
 * registered statically, so later registrations never reach it. Each outgoing request passes
 * through RequestInterceptor, which copies the shared defaultHeaders map onto it, and then through
 * LoggingInterceptor on the network side. Changing the base URL rebuilds Retrofit on the same
 * client and empties the proxy cache.
 */
package com.veltadex.mentor.fantaspeech;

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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FantaspeechNetManager {

    public static final String PROTOCOL = "https";

    /***
     * 根域名
     */
    public static final String ROOT_URL = "api-test.example";

    /***
     * 基础路径,主要什么v1,v2
     */
    public static final String BASE_PATH = "/v1";

    private static final String DEFAULT_BOARD_HOST = "board-qa.example";

    /**
     * Built in a field initializer, which runs before the constructor body, so the client already
     * exists when the constructor calls initRetrofit. Application interceptors run in the order
     * added: the rewrite interceptor, RequestInterceptor, then the interceptorList entries.
     * LoggingInterceptor runs before the networkInterceptorList entries.
     */
    private OkHttpClient mHttpClient = addInterceptorsToBuilder(new OkHttpClient.Builder()
            .addInterceptor(new BackendUrl.RewriteInterceptor())
            .hostnameVerifier(new HostnameVerifier() {
                // Delegates to the platform default verifier, so hostname checks match what they
                // would be without this override.
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            })
            .addInterceptor(new RequestInterceptor())
            .addNetworkInterceptor(new LoggingInterceptor())).build();

    // 当前调试环境
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;

    public static boolean DEBUG = false;

    public static final String DEBUG_CHANNELS[] = new String[]{
            "",
    };

    private Retrofit mRetrofit;

    private Map<Class<?>, Object> apiCache;

    private Map<String, String> defaultHeaders;

    /**
     * Static and read once, when the singleton's client is built. An interceptor must be
     * registered before the first getInstance call to take effect.
     */
    private static final List<Interceptor> interceptorList = new ArrayList<>();

    private static final List<Interceptor> networkInterceptorList = new ArrayList<>();

    /**
     * Null is ignored. Adding the same interceptor twice adds it twice, so it would run twice.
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
        for (int i = 0; i < interceptorList.size(); i++) {
            Interceptor interceptor = interceptorList.get(i);
            builder.addInterceptor(interceptor);
        }

        for (int i = 0; i < networkInterceptorList.size(); i++) {
            Interceptor interceptor = networkInterceptorList.get(i);
            builder.addNetworkInterceptor(interceptor);
        }
        return builder;
    }

    private static class InstanceHolder {
        public static FantaspeechNetManager instance = new FantaspeechNetManager();
    }

    private FantaspeechNetManager() {
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = new HashMap<>();
    }

    public static FantaspeechNetManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Merges into the shared map under its lock; a key already present takes the new value.
     * Returns this instance so calls can be chained.
     */
    public FantaspeechNetManager addDefaultHeaders(Map<String, String> headers) {
        synchronized (defaultHeaders) {
            defaultHeaders.putAll(headers);
        }
        return this;
    }

    /**
     * Stays null until changeBoardHost is called; DEFAULT_BOARD_HOST is never assigned to it here.
     */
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

    public void addDefaultHeader(String key, String value) {
        synchronized (defaultHeaders) {
            defaultHeaders.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> apiClass) {
        T api;
        if (apiCache.containsKey(apiClass)) {
            api = apiClass.cast(apiCache.get(apiClass));
        } else {
            api = mRetrofit.create(apiClass);
            apiCache.put(apiClass, api);
        }
        return api;
    }

    /**
     * Drops the Retrofit and the cache map itself. The OkHttpClient, the default headers and the
     * board host are kept.
     */
    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    /**
     * Clearing the cache first matters, because cached proxies would keep calling the old base
     * URL. Retrofit rejects a base URL whose path does not end in "/".
     */
    public void changeBaseUrl(String url) {
        apiCache.clear();
        initRetrofit(url);
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        String url;
        if (DEBUG) {
        }
        url = PROTOCOL + "://" + ROOT_URL + BASE_PATH;
        return url.endsWith("/") ? url : url + "/";
    }

    private void initRetrofit(String baseUrl) {
        mRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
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

            // Locks the same map as the add methods, so headers added from another thread cannot
            // change the map while it is being iterated. addHeader appends, so a header name the
            // request already carries is sent with both values instead of being replaced.
            synchronized (defaultHeaders) {
                for (String key : defaultHeaders.keySet()) {
                    builder.addHeader(key, defaultHeaders.get(key));
                }
            }

            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        }
    }

    class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            // Timing starts before proceed, so the logged figure covers the network exchange up to
            // the response headers. For example, a gap of 12,345,678 ns divided by 1e6 prints as
            // 12.3ms.
            long t1 = System.nanoTime();
            if (DEBUG) {
                String requestBodyText = "";
                // A request without a body, such as a GET, has a null body(). The resulting
                // exception is swallowed and the body is logged as empty text.
                try {
                    Request copy = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    copy.body().writeTo(buffer);
                    requestBodyText = buffer.readUtf8();
                } catch (Exception e) {
                }
                // Because this runs as a network interceptor, chain.connection() reports the
                // connection the request is actually using.
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n" + "---HEADER---%n%s" + "---BODY---%n%s", request.method(), request.url(), chain.connection(), request.headers(), requestBodyText));
            }

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();

            if (DEBUG) {
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms" + " with response code %s%n---HEADER---%n%s", request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers()));
            }
            return response;
        }
    }

}
