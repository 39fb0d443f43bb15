package com.veltadex.api.account.api;

import com.veltadex.api.account.model.LoginRequest;
import com.veltadex.api.account.model.WeixinBindRequest;
import com.veltadex.api.user.model.UserInfo2;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MobileBindApi {

    @POST("bind_mobile")
    rx.Observable<UserInfo2> bindMobile(@Header("Authorization") String authorization, @Query("param1") String param1, @Body LoginRequest request);

    @POST("bind_weixin")
    rx.Observable<UserInfo2> bindWeixin(@Header("Authorization") String authorization, @Body WeixinBindRequest request);
}
