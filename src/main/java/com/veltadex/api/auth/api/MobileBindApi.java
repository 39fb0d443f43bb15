/*
 * Retrofit POST to request_token that sends a LoginRequest body with a code query parameter and
 * the Authorization header, and yields an AuthTokenResult.
 */
package com.veltadex.api.auth.api;

import com.veltadex.api.auth.model.AuthTokenResult;
import com.veltadex.api.auth.model.LoginRequest;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MobileBindApi {

    @POST("request_token")
    rx.Observable<AuthTokenResult> requestToken(@Header("Authorization") String authorization, @Query("code") String code, @Body LoginRequest loginRequest);
}
