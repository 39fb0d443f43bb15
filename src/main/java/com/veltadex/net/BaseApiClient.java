/*
 * Holds one Retrofit per client. setRetrofit and setBaseUrl swap it in place, while withBaseUrl,
 * withHeaders and their aliases wrap a rebuilt Retrofit in a new client with host unset. Every
 * create-style method builds its proxy from the Retrofit held at call time, so services made
 * before a setter keep the old base URL.
 */
package com.veltadex.net;

import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.header.HeaderInterceptor;
import com.veltadex.fanta.feature.network.BaseRetrofit;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared body of the service clients: one Retrofit (Gson, RxJava 1) built from the app's
 * BaseRetrofit, so every request goes through BaseClient (and {@link BackendUrl}). The with...
 * methods return a configured copy and leave the shared instance unchanged.
 */
public class BaseApiClient {

    private Retrofit retrofit;

    /**
     * Null means getHost falls back to ApiConfig's host; copies from the with... methods start
     * with it null.
     */
    private String host;

    protected BaseApiClient(String baseUrl) {
        this(newRetrofit(baseUrl));
    }

    private BaseApiClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * The Retrofit a client starts with until setRetrofit replaces it.
     */
    public static Retrofit newRetrofit(String baseUrl) {
        // Factories already on the shared Retrofit are kept and come first, so they take
        // precedence over the Gson converter and RxJava adapter added here.
        return BaseRetrofit.getInstance().getRetrofit().newBuilder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            // Null is ignored; otherwise a fresh Retrofit built from the argument is stored.
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public BaseApiClient setBaseUrl(String baseUrl) {
        // Null keeps the current URL; Retrofit throws IllegalArgumentException for an unparsable
        // URL or one whose path lacks a trailing '/'.
        if (baseUrl != null) {
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
        return this;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        // Example: with host null this returns ApiConfig.getInstance().getHost() on each call;
        // after setHost("h") it returns "h".
        return host != null ? host : ApiConfig.getInstance().getHost();
    }

    public String getAuthToken() {
        return getHost();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Retrofit getRetrofit(ApiConfig config) {
        return withConfig(config).retrofit;
    }

    public BaseApiClient withBaseUrl(String baseUrl) {
        // Unlike setBaseUrl, this method does not skip null; Retrofit's builder rejects it.
        return new BaseApiClient(retrofit.newBuilder().baseUrl(baseUrl).build());
    }

    public BaseApiClient baseUrl(String baseUrl) {
        return withBaseUrl(baseUrl);
    }

    public BaseApiClient createService(String baseUrl) {
        return withBaseUrl(baseUrl);
    }

    /**
     * If the call factory is not an OkHttpClient, the headers are not applied.
     */
    public BaseApiClient withHeaders(Map<String, String> headers) {
        Call.Factory callFactory = retrofit.callFactory();
        if (callFactory instanceof OkHttpClient) {
            // The new OkHttpClient shares the original's pool and dispatcher. HeaderInterceptor
            // runs after its existing interceptors, so it sees requests they have already changed.
            OkHttpClient client = ((OkHttpClient) callFactory).newBuilder()
                    .addInterceptor(new HeaderInterceptor(headers))
                    .build();
            return new BaseApiClient(retrofit.newBuilder().client(client).build());
        }
        // The same instance comes back, not a copy, when headers cannot be applied.
        return this;
    }

    public BaseApiClient buildWithHeaders(Map<String, String> headers) {
        return withHeaders(headers);
    }

    public BaseApiClient withConfig(ApiConfig config) {
        return withHeaders(config != null ? config.getHeaders() : null);
    }

    /**
     * This and the five methods below are aliases of withConfig; each returns a copy.
     */
    public BaseApiClient configure(ApiConfig config) {
        return withConfig(config);
    }

    public BaseApiClient with(ApiConfig config) {
        return withConfig(config);
    }

    public BaseApiClient setConfig(ApiConfig config) {
        return withConfig(config);
    }

    public BaseApiClient withAuth(ApiConfig config) {
        return withConfig(config);
    }

    public BaseApiClient config(ApiConfig config) {
        return withConfig(config);
    }

    public BaseApiClient build(ApiConfig config) {
        return withConfig(config);
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T createApi(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T service(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T getApi(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T request(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
