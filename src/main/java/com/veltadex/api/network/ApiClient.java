package com.veltadex.api.network;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

/**
 * <p>Holds the shared Retrofit instance used to create the API services.
 */
public final class ApiClient {

    /**
     * Starts out null; it stays null until setRetrofit is given a non-null instance.
     */
    private Retrofit retrofit = BaseApiClient.newRetrofit("https://sub.app.example/v1/");

    /**
     * Nested holder class: the instance is created on the first getInstance call, and JVM class
     * initialization creates it only once, even across threads.
     */
    private static final class SingletonHolder {

        private static final ApiClient instance = new ApiClient();

    }

    private ApiClient() {}

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stores a copy of the given Retrofit; a null argument is ignored.
     *
     * @param retrofit Retrofit instance to copy
     */
    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null)
            this.retrofit = retrofit.newBuilder().build();
    }

    /**
     * Rebuilds the stored Retrofit with a new base URL; does nothing before setRetrofit.
     */
    public void setBaseUrl(String baseUrl) {
        // Services already returned by create keep the Retrofit they were built from, so only
        // later create calls use the new base URL.
        if (retrofit != null)
            this.retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
    }

    /**
     * used for creating a retrofit service in your repository
     * eg. private RequestService service = ApiClient.getInstance().create(RequestService.class);
     *
     * @param service interface java class
     * @param <T> service type
     * @return the service implementation created by retrofit
     */
    public <T> T create(Class<T> service) {
        // Throws NullPointerException if setRetrofit has never stored an instance.
        return retrofit.create(service);
    }

}
