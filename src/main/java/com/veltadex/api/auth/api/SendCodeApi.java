package com.veltadex.api.auth.api;

import com.veltadex.api.sms.model.ActionResult;

import com.veltadex.api.account.model.UserInfo2;
import com.veltadex.api.auth.model.SendCodeRequest;
import com.veltadex.api.auth.model.VerifyCodeRequest;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SendCodeApi {

    @POST("code")
    rx.Observable<ActionResult> sendCode(@Header("Authorization") String authorization, @Body SendCodeRequest sendCodeRequest);

    @POST("verify_code")
    rx.Observable<UserInfo2> verifyCode(@Header("Authorization") String authorization, @Body VerifyCodeRequest verifyCodeRequest);
}
