/*
 * Holds one shared Retrofit for the goal API, created on the first getInstance call, and builds
 * service proxies from it. Proxies keep the instance that was current when they were created, so
 * setRetrofit or setBaseUrl must run before createService for the change to reach them.
 */
package com.veltadex.api.goal;

import com.veltadex.net.BaseApiClient;

import retrofit2.Retrofit;

public final class GoalClient {

    private static final class Holder {
        private static final GoalClient INSTANCE = new GoalClient();
    }

    private Retrofit retrofit = BaseApiClient.newRetrofit("https://goal.app.example/v1/");

    private GoalClient() {
    }

    public static GoalClient getInstance() {
        return Holder.INSTANCE;
    }

    public void setRetrofit(Retrofit retrofit) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void setBaseUrl(String baseUrl) {
        if (retrofit != null) {
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    public <T> T createService(Class<T> sClass) {
        return retrofit.create(sClass);
    }

}
