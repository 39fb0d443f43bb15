/*
 * Retrofit calls that send a verification code to a phone and then bind that phone, each taking
 * the Authorization header value and a JSON body. Three methods post to mobile/verification and
 * two to mobile/bind, differing only in what their Observable emits. sendVerificationCode emits
 * the whole retrofit2.Response, so a non-2xx reply arrives as an item carrying its status code.
 * The methods that emit OkResponse report such replies through onError instead.
 */
package com.veltadex.net.api.service;

import com.veltadex.net.api.model.MobileBindRequest;
import com.veltadex.net.api.model.MobileVerificationRequest;
import com.veltadex.net.api.model.OkResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 用户手机号服务
 */
public interface MobileService {

    /**
     * 发送验证码
     * @param authorization token
     * @param body MobileVerificationRequestBody
     * @return 完整响应
     */
    @POST("mobile/verification")
    Observable<Response<OkResponse>> sendVerificationCode(@Header("Authorization") String authorization,
                                                          @Body MobileVerificationRequest body);

    /**
     * 手机号绑定
     * @param authorization token
     * @param body MobileBindRequestBody
     * @return ok json
     */
    @POST("mobile/bind")
    Observable<OkResponse> bindMobileNumber(@Header("Authorization") String authorization,
                                            @Body MobileBindRequest body);

    /**
     * 请求验证码
     * @param authorization token
     * @param body MobileVerificationRequestBody
     * @return ok json
     */
    @POST("mobile/verification")
    Observable<OkResponse> verifyCode(@Header("Authorization") String authorization,
                                      @Body MobileVerificationRequest body);

    /**
     * Sends the same request as verifyCode, a POST to mobile/verification with a
     * MobileVerificationRequest body, and emits the decoded OkResponse.
     */
    @POST("mobile/verification")
    Observable<OkResponse> postVerification(@Header("Authorization") String authorization,
                                            @Body MobileVerificationRequest body);

    /**
     * Sends the same request as bindMobileNumber, a POST to mobile/bind with a MobileBindRequest
     * body, and emits only the decoded OkResponse.
     */
    @POST("mobile/bind")
    Observable<OkResponse> postBind(@Header("Authorization") String authorization, @Body MobileBindRequest body);

}
