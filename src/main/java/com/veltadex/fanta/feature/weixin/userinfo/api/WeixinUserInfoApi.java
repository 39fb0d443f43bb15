/*
 * Retrofit interface for WeChat's sns/userinfo endpoint; it sends the access token and open id as
 * query parameters and emits the parsed WeixinUserInfo.
 */
package com.veltadex.fanta.feature.weixin.userinfo.api;

import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WeixinUserInfoApi {

    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<WeixinUserInfo> fetchUserInfo(@Query("access_token") String accessToken,
                                        @Query("openid") String openId);
}
