/*
 * Retrofit interface for GET sns/userinfo relative to the client's base URL, sending the token and
 * openid as the access_token and openid query parameters.
 */
package com.veltadex.fanta.service.weixin;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 微信用户信息接口，基础地址见 {@link com.veltadex.fanta.feature.weixin.userinfo.client.WeixinApiClient}
 */
public interface WeixinUserInfoService {

    @GET("sns/userinfo")
    Observable<WeixinUserInfo> fetchUserInfo(@Query("access_token") String accessToken,
                                             @Query("openid") String openId);
}
