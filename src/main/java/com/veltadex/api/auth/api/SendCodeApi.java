/*
 * Two Retrofit POSTs that share the ActiveAppResponse result type and the Authorization header.
 */
package com.veltadex.api.auth.api;

import com.veltadex.api.auth.model.ActiveAppResponse;
import com.veltadex.api.auth.model.SendCodeRequest;
import com.veltadex.api.auth.model.VerifyCodeRequest;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SendCodeApi {

    /**
     * Sends a SendCodeRequest (mobile and type) to the code endpoint.
     */
    @POST("code")
    rx.Observable<ActiveAppResponse> sendCode(@Header("Authorization") String authorization, @Body SendCodeRequest sendCodeRequest);

    /**
     * Sends a VerifyCodeRequest (code and mobile) to the verify_code endpoint.
     */
    @POST("verify_code")
    rx.Observable<ActiveAppResponse> verifyCode(@Header("Authorization") String authorization, @Body VerifyCodeRequest verifyCodeRequest);
}
