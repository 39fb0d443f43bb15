package com.veltadex.api.course;

import retrofit2.Retrofit;

public final class ApiClient {

    private Retrofit retrofit;

    private ApiClient() {
    }

    /**
     * The holder class is initialized on the first getInstance call, which gives one lazily
     * created instance without explicit locking.
     */
    private static final class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * null is ignored and the previous instance is kept. A non-null instance is rebuilt with the
     * same settings.
     */
    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    /**
     * Has no effect until setRetrofit has stored an instance.
     */
    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    /**
     * Call setRetrofit first; until then retrofit is null and this throws NullPointerException.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
