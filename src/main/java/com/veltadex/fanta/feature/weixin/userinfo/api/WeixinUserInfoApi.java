package com.veltadex.fanta.feature.weixin.userinfo.api;

import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.d_2;

public interface WeixinUserInfoApi {

    /**
     * The absolute URL overrides the Retrofit base URL for this call only.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    d_2<WeixinUserInfo> fetchUserInfo(@Query("access_token") String accessToken,
                                        @Query("openid") String openId);
}
