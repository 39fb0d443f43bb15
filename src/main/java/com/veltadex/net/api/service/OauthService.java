package com.veltadex.net.api.service;

import com.veltadex.net.api.model.OauthBindRequest;
import com.veltadex.net.api.model.OkResponse;
import com.veltadex.net.api.model.TokenRequest;
import com.veltadex.net.api.model.TokenResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * OAuth 服务
 */
public interface OauthService {

    /**
     * 第三方帐号绑定
     * @param authorization token
     * @param body OauthBindRequestBody
     * @return OkResponse
     */
    @POST("oauth/bind")
    Observable<OkResponse> bindOauth(@Header("Authorization") String authorization,
                             @Body OauthBindRequest body);

    /**
     * 获取授权 Token
     * @param authorization token
     * @param code code
     * @param body TokenRequestBody
     * @return TokenResponse
     */
    @POST("oauth/token")
    Observable<TokenResponse> fetchToken(@Header("Authorization") String authorization,
                                            @Query("code") String code,
                                            @Body TokenRequest body);

}
