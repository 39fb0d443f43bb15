/*
 * Retrofit endpoint for the weixin_app login: it posts a WeixinLoginRequest with an Authorization
 * header and decodes a result holding one code string.
 */
package com.veltadex.api.register.api;

import com.veltadex.api.register.model.WeixinLoginRequest;
import com.veltadex.api.register.model.WeixinLoginResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

public interface LoginApi {

    @POST("auth/weixin_app")
    Observable<WeixinLoginResult> weixinLogin(@Header("Authorization") String authorization, @Body WeixinLoginRequest body);
}
