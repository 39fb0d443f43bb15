/*
 * Keeps one shared Retrofit for the v1 API and creates service proxies from it. The setters
 * replace the stored instance, while buildWithHeaders and the config methods return a separate
 * Retrofit whose OkHttp client adds fixed headers through HeaderInterceptor, leaving the stored
 * one as it was.
 */
package com.veltadex.api.client;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.veltadex.net.BaseApiClient;

import com.veltadex.fanta.feature.api.config.ApiConfig;
import retrofit2.Retrofit;

public final class ApiClient {

  private Retrofit retrofit = BaseApiClient.newRetrofit("https://api.app.example/v1/");

  private ApiClient() {
  }

  public static ApiClient getInstance() {
    return SingletonHolder.instance;
  }

  public void setRetrofit(Retrofit retrofit) {
    if (retrofit != null) {
      this.retrofit = retrofit.newBuilder().build();
    }
  }

  public void setBaseUrl(String baseUrl) {
    if (this.retrofit != null) {
      this.retrofit = this.retrofit.newBuilder().baseUrl(baseUrl).build();
    }
  }

  /**
   * The map is kept by reference, so later edits reach later requests. When the call factory is
   * not an OkHttpClient, no headers are added.
   */
  public Retrofit buildWithHeaders(Map<String, String> headers) {
    Call.Factory callFactory = this.retrofit.callFactory();
    if (callFactory instanceof OkHttpClient) {
      OkHttpClient okHttpClient = (OkHttpClient) callFactory;
      okHttpClient = okHttpClient.newBuilder().addInterceptor(new HeaderInterceptor(headers)).build();
      return this.retrofit.newBuilder().client(okHttpClient).build();
    }
    return this.retrofit;
  }

  /**
   * Only the config's headers are used; setConfig gives the same result.
   */
  public Retrofit withConfig(ApiConfig config) {
    return buildWithHeaders(config.getHeaders());
  }

  public Retrofit setConfig(ApiConfig config) {
    return withConfig(config);
  }

  /**
   * A proxy stays bound to the Retrofit stored now, so later setter calls do not reach it.
   */
  public <T> T createService(Class<T> service) {
    return this.retrofit.create(service);
  }

  private static final class SingletonHolder {
    private static final ApiClient instance = new ApiClient();
  }

  private static final class HeaderInterceptor implements Interceptor {
    private final Map<String, String> headers;

    public HeaderInterceptor(Map<String, String> headers) {
      this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

      Request original = chain.request();
      Request.Builder builder = original.newBuilder();
      if (headers != null) {
        for (String key : headers.keySet()) {
          // Empty keys and null values are skipped, and header() replaces any header of the same
          // name already on the request.
          if (!TextUtils.isEmpty(key)) {
            String value = headers.get(key);
            if (value != null) {
              builder.header(key, value);
            }
          }
        }
      }
      final Request updated = builder instanceof Request.Builder
              ? OkHttp3Instrumentation.build(builder)
              : builder.build();

      return chain.proceed(updated);
    }
  }
}
