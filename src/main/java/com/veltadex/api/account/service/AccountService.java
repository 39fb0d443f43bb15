/*
 * Retrofit calls that verify a mobile code, bind a mobile number and read the profile, each
 * authorized through a header. The two POSTs share MobileCodeRequest and OkResponse, and
 * getProfile returns com.veltadex.net.api.model.UserProfile, not the account model of the same
 * name. bind_mobile is the same path as MobileBindApi.bindMobile, but with a different body and
 * reply type.
 */
package com.veltadex.api.account.service;

import com.veltadex.api.model2.OkResponse;
import com.veltadex.net.api.model.MobileCodeRequest;
import com.veltadex.net.api.model.UserProfile;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AccountService {

    @POST("verify_mobile")
    rx.Observable<OkResponse> verifyMobile(@Header("Authorization") String authorization, @Body MobileCodeRequest request);

    @POST("bind_mobile")
    rx.Observable<OkResponse> bindMobile(@Header("Authorization") String authorization, @Body MobileCodeRequest request);

    @GET("profile")
    rx.Observable<UserProfile> getProfile(@Header("Authorization") String authorization);
}
