/*
 * Retrofit interface reading the signed-in user's subscription status as one boxed Boolean value.
 */
package com.veltadex.apis.fanta.api;

import com.veltadex.apis.fanta.model.SubscriptionStatus;

import retrofit2.http.GET;
import retrofit2.http.Header;
import rx.Observable;

public interface UserProfileApi {

    @GET("self/subscription_status")
    Observable<SubscriptionStatus> getSubscriptionStatus(@Header("Authorization") String authorization);
}
