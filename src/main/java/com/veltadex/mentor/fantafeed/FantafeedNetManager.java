/*
 * Keeps one shared Retrofit setup for the API and hands out service instances built from it. A
 * lazily created singleton builds its OkHttpClient once, with the URL rewrite interceptor, the
 * default-header interceptor, any interceptors registered through the static add methods and a
 * logging network interceptor. Retrofit wraps that client with Gson conversion and RxJava call
 * adapters. getApi creates each service interface once and caches it until changeBaseUrl or
 * refreshBaseUrl rebuilds Retrofit. Interceptors must be registered before the first getInstance
 * call, since the client is built only then.
 */
package com.veltadex.mentor.fantafeed;

import android.util.Log;

import com.veltadex.net.BackendUrl;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FantafeedNetManager {

  /**
   * Read by LoggingInterceptor on every request, so changing it at runtime turns logging on or off
   * without rebuilding the client.
   */
  public static boolean DEBUG = false;

  public static final String PROTOCOL = "https";
  public static final String BASE_PATH = "/v1";

  private static final String DEFAULT_BOARD_HOST = "board.example";

  /**
   * Entries are added to the builder in list order, after the built-in interceptors of the same
   * kind.
   */
  private static final List<Interceptor> interceptorList = new ArrayList<>();
  private static final List<Interceptor> networkInterceptorList = new ArrayList<>();

  private String boardHost;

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
    for (int i = 0 ; i < interceptorList.size() ; i++) {
      builder.addInterceptor(interceptorList.get(i));
    }

    for (int i = 0 ; i < networkInterceptorList.size() ; i++) {
      builder.addNetworkInterceptor(networkInterceptorList.get(i));
    }

    return builder;
  }

  private Retrofit mRetrofit;
  private Map<Class<?>, Object> apiCache;
  private Map<String, String> defaultHeaders;
  /**
   * Field initializers run before the constructor body, so the client already exists when the
   * constructor calls initRetrofit. Application interceptors run in the order added: rewrite, then
   * default headers, then the registered ones.
   */
  private OkHttpClient mHttpClient =
      addInterceptorsToBuilder(new OkHttpClient.Builder()
          .addInterceptor(new BackendUrl.RewriteInterceptor())
          .addInterceptor(new RequestInterceptor())
          .addNetworkInterceptor(new LoggingInterceptor())).build();

  //*******************************************************************
  //****************************单例模式*******************************
  //*******************************************************************

  private FantafeedNetManager() {
    initRetrofit(getAPIRootUrl());
    apiCache = new HashMap<>();
    // The wrapper synchronizes single puts but not iteration, which is why RequestInterceptor
    // locks on this map while looping over it.
    defaultHeaders = Collections.synchronizedMap(new HashMap<String, String>());
  }

  private static class InstanceHolder {
    /**
     * The holder class is initialized on the first getInstance call, so construction is lazy and
     * the JVM's class-initialization lock makes it run once.
     */
    public static FantafeedNetManager instance = new FantafeedNetManager();
  }

  public static FantafeedNetManager getInstance() {
    return InstanceHolder.instance;
  }

  public void addDefaultHeaders(Map<String, String> headers) {
    // Existing keys are overwritten, so a later value for the same header name replaces the
    // earlier one.
    defaultHeaders.putAll(headers);
  }

  public void changeBoardHost(String host) {
    boardHost = host;
  }

  public String getBoardHost() {
    return boardHost;
  }

  public static String getDefaultBoardHost() {
    return DEFAULT_BOARD_HOST;
  }

  public void addDefaultHeader(String name, String value) {
    defaultHeaders.put(name, value);
  }

  //***************************************************************************
  //************************************工具类*********************************
  //***************************************************************************

  /**
   * 自定义日志拦截器
   */
  class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();

      // Taken before chain.proceed(request), so the elapsed time covers that whole call. For example,
      // 12,500,000 ns is logged as 12.5ms.
      long t1 = System.nanoTime();
      if (DEBUG) {
        Log.i("RequestSend", String.format("Sending request %s %s on %s%n%s",
            request.method(), request.url(), chain.connection(), request.headers()));
      }

      Response response = chain.proceed(request);

      long t2 = System.nanoTime();
      if(DEBUG) {
        Log.i("ResponseReceive",
            String.format("Received response for %s %s in %.1fms with response code %s%n%s",
                request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response
                    .headers()));
      }
      return response;
    }
  }

  /**
   * 自定义请求拦截器，为请求添加默认请求头
   */
  class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      Request.Builder builder = request.newBuilder();
      synchronized (defaultHeaders) {
        for(String key : defaultHeaders.keySet()) {
          // addHeader appends rather than replaces, so a header already on the request ends up
          // with both values.
          builder.addHeader(key, defaultHeaders.get(key));
        }
      }
      request = builder.build();
      return chain.proceed(request);
    }
  }

  //***************************************************************************
  //************************************外部接口*******************************
  //***************************************************************************

  /**
   * 将API接口定义添加到API接口管理器中
   * @param apiClass API接口定义
   * @return 返回API接口实例
   */
  @SuppressWarnings("unchecked")
  public  <T> T getApi(Class<T> apiClass) {
    T api;
    // Lookup is by interface class, and Retrofit.create runs only on a miss, so repeated calls
    // return the same proxy until the cache is cleared.
    if (apiCache.containsKey(apiClass)) {
      api = apiClass.cast(apiCache.get(apiClass));
    } else {
      api = mRetrofit.create(apiClass);
      apiCache.put(apiClass, api);
    }
    return api;
  }

  /**
   * 回收当前APIManager的资源
   */
  public void recycle() {
    mRetrofit = null;
    apiCache.clear();
    apiCache = null;
  }

  /**
   * 自定义APIManager的baseURL
   * @param url APIManager的baseURL
   */
  public void changeBaseUrl(String url) {
    // Clearing first makes later getApi calls build proxies from the new Retrofit; instances
    // handed out earlier keep the old base URL.
    apiCache.clear();
    initRetrofit(url);
  }

  /**
   * 刷新BaseURL
   */
  public void refreshBaseUrl() {
    changeBaseUrl(getAPIRootUrl());
  }

  /**
   * 默认API主机
   */
  public static final String ROOT_URL = "api.example";


  /**
   * 获取默认API的ROOT_URL
   */
  public static String getAPIRootUrl() {
    String baseUrl = PROTOCOL + "://" + ROOT_URL + BASE_PATH;
    if (!baseUrl.endsWith("/")) {
      baseUrl = baseUrl + "/";
    }
    return baseUrl;
  }

  /**
   * 根据BaseURL初始化Retrofit
   */
  private void initRetrofit(String baseUrl) {
    // Reuses the single client, so rebuilding for a new base URL keeps its interceptors and
    // connection pool.
    mRetrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(mHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build();
  }

  //***************debug****************

  public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;
  public static final String[] DEBUG_CHANNELS = {""};
}
