package com.veltadex.api.auth.api;

import com.veltadex.api.account.model.UserInfo2;
import com.veltadex.api.auth.model.LoginRequest;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MobileBindApi {

    @POST("request_token")
    rx.Observable<UserInfo2> requestToken(@Header("Authorization") String authorization, @Query("param1") String param1, @Body LoginRequest loginRequest);
}
