package com.veltadex.api.account.service;

import com.veltadex.api.account.model.ActiveAppResponse;
import com.veltadex.api.account.model.VerifyCodeRequest;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface VerifyCodeApi {

    @GET("old_mobile")
    rx.Observable<ActiveAppResponse> checkOldMobile(@Header("Authorization") String authorization, @Query("request") VerifyCodeRequest request);

    @PUT("mobile")
    rx.Observable<ActiveAppResponse> changeMobile(@Header("Authorization") String authorization, @Body VerifyCodeRequest request);
}
