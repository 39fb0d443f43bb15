/*
 * Builds one shared OkHttp client and Retrofit instance and hands out Retrofit service proxies,
 * cached per interface. Interceptors added through the static lists reach the client only if they
 * are added before the first getInstance call, because the lazily created singleton copies them
 * once. Each request passes the URL rewrite, the default-header step, any added application
 * interceptors, and then network-level logging. Changing the base URL rebuilds only Retrofit and
 * empties the proxy cache. The client, its interceptors and the default headers carry over.
 */
package com.veltadex.mentor.fantatalk;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.veltadex.net.BackendUrl;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FantatalkNetManager
{
    /**
     * 是否是开发模式
     */
    public static boolean DEBUG = false;

    public static final String PROTOCOL = "https";
    public static final String ROOT_URL = "api.example";
    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    public static final String[] DEBUG_CHANNELS = new String[]{
            "",
    };

    public static final String BASE_PATH = "/v1";

    private static final String DEFAULT_BOARD_HOST = "board.example";

    /**
     * Read only in the constructor, so interceptors added after the singleton exists never reach
     * its client.
     */
    private static final List<Interceptor> interceptorList = new ArrayList<Interceptor>();
    private static final List<Interceptor> networkInterceptorList = new ArrayList<Interceptor>();

    private static class InstanceHolder
    {
        /**
         * Created on first access to InstanceHolder; JVM class initialization makes this lazy and
         * runs it once.
         */
        public static FantatalkNetManager instance = new FantatalkNetManager();
    }

    public static void addInterceptor(Interceptor interceptor)
    {
        if (interceptor != null) {
            interceptorList.add(interceptor);
        }
    }

    public static void addNetworkInterceptor(Interceptor interceptor)
    {
        if (interceptor != null) {
            networkInterceptorList.add(interceptor);
        }
    }

    private OkHttpClient.Builder addInterceptorsToBuilder(OkHttpClient.Builder builder)
    {
        for (int i = 0; i < interceptorList.size(); i++) {
            builder.addInterceptor(interceptorList.get(i));
        }
        for (int i = 0; i < networkInterceptorList.size(); i++) {
            builder.addNetworkInterceptor(networkInterceptorList.get(i));
        }
        return builder;
    }

    private Map<Class<?>, Object> apiCache;
    private Map<String, String> defaultHeaders;
    private Retrofit mRetrofit;
    private OkHttpClient mHttpClient;

    private String boardHost;

    private FantatalkNetManager()
    {
        // Application interceptors run in the order added: the URL rewrite, then the default
        // headers, then those from addInterceptor. LoggingInterceptor runs before any added
        // network interceptor.
        mHttpClient = addInterceptorsToBuilder(new OkHttpClient.Builder()
                .addInterceptor(new BackendUrl.RewriteInterceptor())
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor())).build();

        // initRetrofit passes mHttpClient to Retrofit, so the client has to be built first.
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        // A concurrent map, because RequestInterceptor iterates it on request threads while
        // addDefaultHeader may write to it. It rejects a null name or value with
        // NullPointerException.
        defaultHeaders = new ConcurrentHashMap<>();
    }

    public static FantatalkNetManager getInstance()
    {
        return InstanceHolder.instance;
    }

    public void addDefaultHeaders(Map<String, String> headers)
    {
        defaultHeaders.putAll(headers);
    }

    public void changeBoardHost(String boardHost)
    {
        this.boardHost = boardHost;
    }

    public String getBoardHost()
    {
        return boardHost;
    }

    public static String getDefaultBoardHost()
    {
        return DEFAULT_BOARD_HOST;
    }

    public void addDefaultHeader(String name, String value)
    {
        defaultHeaders.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> serviceClass)
    {
        T apiObject;
        // The first call for an interface creates the proxy from the current Retrofit. Later calls
        // return that same object until changeBaseUrl or recycle empties the cache.
        if (apiCache.containsKey(serviceClass)) {
            apiObject = serviceClass.cast(apiCache.get(serviceClass));
        } else {
            apiObject = mRetrofit.create(serviceClass);
            apiCache.put(serviceClass, apiObject);
        }
        return apiObject;
    }

    public void recycle()
    {
        // Leaves mRetrofit and apiCache null, so getApi and changeBaseUrl can no longer be used on
        // this instance afterward.
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    public void changeBaseUrl(final String baseUrl)
    {
        // Cached proxies belong to the old Retrofit and its base URL, so they are dropped before
        // the new Retrofit is built.
        apiCache.clear();
        initRetrofit(baseUrl);
    }

    public void refreshBaseUrl()
    {
        changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl()
    {
        String urlString = PROTOCOL + "://";
        urlString += ROOT_URL;
        urlString += BASE_PATH;
        if (urlString.endsWith("/")) {
            return urlString;
        } else {
            return urlString + "/";
        }
    }

    private void initRetrofit(String baseUrl)
    {
        mRetrofit = new Retrofit.Builder().baseUrl(baseUrl).client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    class RequestInterceptor implements Interceptor
    {
        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request.Builder requestBuilder = chain.request().newBuilder();
            for (String key : defaultHeaders.keySet()) {
                // header() replaces any value already set, so a default header overrides a
                // per-call header of the same name.
                requestBuilder.header(key, defaultHeaders.get(key));
            }
            return chain.proceed(requestBuilder.build());
        }
    }

    class LoggingInterceptor implements Interceptor
    {
        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            // The timing runs even when DEBUG is off. Dividing (t2 - t1) by 1e6 turns nanoseconds
            // into milliseconds, so 12,345,678 ns prints as 12.3ms.
            long t1 = System.nanoTime();
            if (DEBUG) {
                Log.i("RequestSend", String
                        .format("Sending request %s %s on %s%n%s", request.method(), request.url(),
                                chain.connection(), request.headers()));
            }
            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // 仅仅debug 模式下打开
            if (DEBUG) {
                Log.i("ResponseReceive", String
                        .format("Received response for %s %s in %.1fms with response code %s%n%s",
                                request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(),
                                response.headers()));
            }
            return response;
        }
    }

}
