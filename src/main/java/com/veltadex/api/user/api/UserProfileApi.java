/*
 * Retrofit interface reading the signed-in user's profile; both calls take the Authorization
 * header and map their reply into UserInfo2.
 */
package com.veltadex.api.user.api;

import com.veltadex.api.user.model.UserInfo2;

import retrofit2.http.GET;
import retrofit2.http.Header;
import rx.Observable;

public interface UserProfileApi {

    @GET("self/user_info")
    Observable<UserInfo2> getUserInfo(@Header("Authorization") String authorization);

    @GET("self")
    Observable<UserInfo2> getSelf(@Header("Authorization") String authorization);
}
