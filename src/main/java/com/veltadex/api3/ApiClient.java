/*
 * Process-wide holder of one Retrofit instance from which API service interfaces are created. Its
 * setters can replace that instance or change its base URL.
 */
package com.veltadex.api3;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class ApiClient {

    /**
     * Starts from BaseApiClient's factory and can be replaced later by setRetrofit or setBaseUrl.
     */
    private Retrofit retrofit = BaseApiClient.newRetrofit("https://api.app.example/v1/");

    private ApiClient() { }

    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static final class InstanceHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            // Builds a new Retrofit from the given one's builder; a null argument leaves the
            // current instance in place.
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            // Retrofit rejects a base URL whose path does not end in '/' by throwing
            // IllegalArgumentException.
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    /**
     * Services created before a later setRetrofit or setBaseUrl call stay bound to the old
     * Retrofit, so create them after configuring the client.
     */
    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

}
