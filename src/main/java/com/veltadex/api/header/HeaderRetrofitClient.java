/*
 * Holds one process-wide Retrofit instance and creates API services from it. setRetrofit and
 * setBaseUrl replace the shared instance with a rebuilt copy, so services created earlier keep
 * their old configuration. withHeaders leaves the shared instance alone and returns a separate
 * Retrofit whose OkHttp client adds the given headers to every request. The auth token and device
 * id are only stored and returned here; no request in this class reads them.
 */
package com.veltadex.api.header;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class HeaderRetrofitClient {

    private Retrofit retrofit = BaseApiClient.newRetrofit("https://api.app.example/v1/");

    private String authToken;

    private String deviceId;

    /**
     * The JVM initializes Holder only on the first getInstance call, so the single instance is
     * created lazily and exactly once, with no explicit locking.
     */
    private static final class Holder {

        private static final HeaderRetrofitClient INSTANCE = new HeaderRetrofitClient();

    }

    private HeaderRetrofitClient() {

    }

    public static HeaderRetrofitClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A null argument is ignored. Otherwise the shared instance becomes a rebuilt copy of the
     * given Retrofit.
     */
    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    /**
     * Rebuilds the current instance with a new base URL. Retrofit rejects a base URL whose path
     * does not end in '/', so the build call throws for such a value.
     */
    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    public Retrofit withHeaders(Map<String, String> headers) {
        Retrofit retrofit;
        // Headers can be attached only when the call factory is an OkHttpClient. With any other
        // factory the shared instance comes back unchanged and the map is ignored.
        if (this.retrofit.callFactory() instanceof OkHttpClient) {
            // newBuilder shares the original client's connection pool and dispatcher, so no new
            // connections are opened. The header interceptor is added after any interceptors
            // already there.
            OkHttpClient client = ((OkHttpClient) this.retrofit.callFactory()).newBuilder().addInterceptor(new HeaderInterceptor(headers)).build();
            retrofit = this.retrofit.newBuilder().client(client).build();
        } else {
            retrofit = this.retrofit;
        }
        return retrofit;
    }

    /**
     * Binds the service to whichever instance is shared at call time. Later setRetrofit or
     * setBaseUrl calls do not change an already returned proxy.
     */
    public <T> T createService(Class<T> service) {
       return retrofit.create(service);
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getHost() {
        return authToken;
    }

    public String getApiHost() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Keeps a reference to the caller's map rather than a copy, so later changes to that map show
     * up in requests sent afterwards.
     */
    private static final class HeaderInterceptor implements Interceptor {

        private final Map<String, String> headers;

        public HeaderInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    // Entries with a null or empty name, or with a null value, are skipped.
                    if (!TextUtils.isEmpty(key)) {
                        String value = headers.get(key);
                        if (value != null) {
                            // header replaces any value already set under that name instead of
                            // adding a second one, so a map entry overrides the same header on the
                            // incoming request.
                            builder.header(key, value);
                        }
                    }
                }
            }
            return chain.proceed(builder.build());
        }
    }
}
