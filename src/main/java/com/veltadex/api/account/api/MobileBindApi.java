/*
 * Retrofit calls that bind a phone number or a Weixin account to the current user. bindMobile
 * sends code as a query parameter next to a LoginRequest body, while bindWeixin sends only a
 * WeixinBindRequest body. Neither reply type has fields, so callers learn only whether the call
 * succeeded.
 */
package com.veltadex.api.account.api;

import com.veltadex.api.account.model.LoginRequest;
import com.veltadex.api.account.model.WeixinBindRequest;
import com.veltadex.api.account.model.ActiveAppResponse;
import com.veltadex.api.account.model.AuthTokenResult;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MobileBindApi {

    @POST("bind_mobile")
    rx.Observable<AuthTokenResult> bindMobile(@Header("Authorization") String authorization, @Query("code") String code, @Body LoginRequest request);

    @POST("bind_weixin")
    rx.Observable<ActiveAppResponse> bindWeixin(@Header("Authorization") String authorization, @Body WeixinBindRequest request);
}
