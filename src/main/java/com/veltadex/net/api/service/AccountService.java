package com.veltadex.net.api.service;

import com.veltadex.net.api.model.MobileCodeRequest;
import com.veltadex.net.api.model.OkResponse;
import com.veltadex.net.api.model.UserProfile;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * Account 服务
 */
public interface AccountService {

    /**
     * 关闭账号前获取用户信息
     * @param authorization token
     * @return UserProfile
     */
    @GET("accounts/close/attention")
    Observable<UserProfile> getCloseAttention(@Header("Authorization") String authorization);

    /**
     * 绑定手机
     * @param authorization token
     * @param body MobileCodeRequest
     * @return ok response
     */
    @PUT("self/mobile")
    Observable<OkResponse> bindMobile(@Header("Authorization") String authorization, @Body MobileCodeRequest body);

    /**
     * 关闭账号
     * @param authorization token
     * @return ok response
     */
    @POST("accounts/close")
    Observable<OkResponse> closeAccount(@Header("Authorization") String authorization);

    /**
     * 验证手机
     * @param authorization token
     * @param body MobileCodeRequest
     * @return ok response
     */
    @PUT("self/mobile/verify")
    Observable<OkResponse> verifyMobile(@Header("Authorization") String authorization, @Body MobileCodeRequest body);

}
