package com.veltadex.mentor.fantahorn;

import android.util.Log;

import b.ab;
import b.ad;
import b.v;
import b.y;

import c.c_2;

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

/**
 * Singleton that builds one HTTP client and one Retrofit instance for the notify API. Every proxy
 * returned by getApi shares that client.
 */
public final class FantahornNetManager {

    public static final String ROOT_URL = "notify-api.example";

    public static final String PROTOCOL = "https";
    public static final String BASE_PATH = "/v1";

    private Retrofit mRetrofit;
    private y mHttpClient;

    private Map<String, String> defaultHeaders;
    private Map<Class<?>, Object> apiCache;

    public static boolean DEBUG=false;
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    public static final String[] DEBUG_CHANNELS = {
            ""
    };

    private String boardHost;
    private static final String DEFAULT_BOARD_HOST = "board.example";


    /**
     * Read only once, inside the constructor. Interceptors must therefore be registered before the
     * first getInstance call, or they never reach the built client.
     */
    private static final List<v> interceptorList = new ArrayList<>();
    private static final List<v> networkInterceptorList = new ArrayList<>();


    public static void addInterceptor(v interceptor) {
        // Null is ignored. Adding the same interceptor twice registers it twice.
        if (null != interceptor) interceptorList.add(interceptor);
    }


    public static void addNetworkInterceptor(v interceptor) {
        if (null != interceptor) networkInterceptorList.add(interceptor);
    }


    /**
     * Registered in list order, after the request and logging interceptors set up in the
     * constructor.
     */
    private y.a_2 addInterceptorsToBuilder(final y.a_2 builder) {

        for (int i = 0; i < interceptorList.size(); i++) {
            final v interceptor = interceptorList.get(i);
            builder.a(interceptor);
        }

        for (int i = 0; i < networkInterceptorList.size(); i++) {
            final v networkInterceptor = networkInterceptorList.get(i);
            builder.b(networkInterceptor);
        }

        return builder;
    }


    private FantahornNetManager() {
        mHttpClient = addInterceptorsToBuilder(new y.a_2()
                        .a(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // Delegates every check to the platform's default verifier.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .a(new RequestInterceptor())
                        .b(new LoggingInterceptor())
        ).c();
        // Only needs mHttpClient, which is set just above. The two maps are created afterwards and
        // first read when a request or getApi runs.
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = new HashMap<>();
    }


    public static FantahornNetManager getInstance() {
        // The holder class is initialized on the first call, so the instance is built once,
        // lazily.
        return InstanceHolder.instance;
    }


    public FantahornNetManager addDefaultHeaders(Map<String, String> headers) {
        // A later value replaces an earlier one with the same name. A null map throws
        // NullPointerException.
        defaultHeaders.putAll(headers);
        return this;
    }

    public void changeBoardHost(String host) {
        this.boardHost = host;
    }

    /**
     * Returns null until changeBoardHost is called; it does not fall back to DEFAULT_BOARD_HOST.
     */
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
        // One proxy per interface class, reused until changeBaseUrl or recycle clears the cache.
        if (apiCache.containsKey(clazz)) {
            api = clazz.cast(apiCache.get(clazz));
        } else {
            api = mRetrofit.create(clazz);
            apiCache.put(clazz, api);
        }
        return api;
    }


    public void recycle() {
        // Leaves apiCache null, so getApi and changeBaseUrl throw NullPointerException afterwards.
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(String apiHost) {
        // Cached proxies belong to the old Retrofit, so they are dropped. The HTTP client and its
        // interceptors are kept.
        apiCache.clear();
        initRetrofit(apiHost);
    }

    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        String url = PROTOCOL + "://" + ROOT_URL + BASE_PATH;
        // Retrofit base URLs must end with a slash
        return !url.endsWith("/") ? url + "/" : url;
    }

    private void initRetrofit(String apiHost) {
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


    class RequestInterceptor implements v {
        @Override
        public ad intercept(final v.a_2 chain) throws IOException {
            ab.a_2 requestBuilder = chain.a().f();
            // The map is read on every request, so headers added after startup apply to later
            // calls.
            for (String key : defaultHeaders.keySet()) {
                requestBuilder.a(key, defaultHeaders.get(key));
            }
            return chain.a(requestBuilder.d());
        }
    }


    class LoggingInterceptor implements v {
        @Override
        public ad intercept(v.a_2 chain) throws IOException {

            ab request = chain.a();

            // The timing spans the rest of the chain, so it includes network time and any
            // interceptors after this one.
            long t1 = System.nanoTime();
            // DEBUG is static and checked per request, so changing it takes effect on the next
            // call.
            if (DEBUG) {
                String requestBodyString = "";
                // Any exception while reading the body leaves it logged as empty; the request is
                // still sent.
                try {
                    ab copy = request.f().d();
                    c_2 buffer = new c_2();
                    copy.d().writeTo(buffer);
                    requestBodyString = buffer.s();
                } catch (final Exception e) {
                }
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n" +
                                "---HEADER---%n%s" +
                                "---BODY---%n%s",
                        request.b(), request.a(), chain.b(), request.c(), requestBodyString));
            }

            ad response = chain
                    .a(request);

            // Nanoseconds divided by 1e6 give milliseconds, so 12,345,678 ns is logged as 12.3ms.
            long t2 = System.nanoTime();
            if (DEBUG) {
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms with response code %s%n" +
                                "---HEADER---%n%s",
                        request.b(), response.a().a(), (t2 - t1) / 1e6d, response.c(), response.g()));
            }
            return response;
        }
    }
}
