/*
 * Retrofit interface posting a WeixinLoginRequest as the body, with the Authorization header, and
 * mapping the reply to WeixinLoginResult.
 */
package com.veltadex.api.weixin.api;

import com.veltadex.api.weixin.model.WeixinLoginRequest;
import com.veltadex.api.weixin.model.WeixinLoginResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

public interface WeixinLoginApi {

    @POST("auth/weixin")
    Observable<WeixinLoginResult> login(@Header("Authorization") String authorization, @Body WeixinLoginRequest body);
}
