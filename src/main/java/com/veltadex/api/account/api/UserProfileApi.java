/*
 * Retrofit GET of profile that maps the response for the given Authorization header onto
 * UserInfo2.
 */
package com.veltadex.api.account.api;

import com.veltadex.api.account.model.UserInfo2;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface UserProfileApi {

    @GET("profile")
    rx.Observable<UserInfo2> getProfile(@Header("Authorization") String authorization);
}
