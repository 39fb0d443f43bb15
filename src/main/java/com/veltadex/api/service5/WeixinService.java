/*
 * Exchanges a Weixin code for an OauthToken, returned inside retrofit2.Response so the status and
 * headers stay readable.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.OauthToken;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface WeixinService {

//    weixin



    @GET("weixin/access_token")
    rx.Observable<retrofit2.Response<OauthToken>> getWeixinAccessToken(@Header("Authorization") String authorization, @Query("code") String code);

}
