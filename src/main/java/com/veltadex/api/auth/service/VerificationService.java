/*
 * Retrofit POST to mobile_verification that sends a MobileVerification body with the Authorization
 * header and yields the field-less VerificationResult.
 */
package com.veltadex.api.auth.service;

import com.veltadex.api.auth.model.VerificationResult;
import com.veltadex.api.model6.MobileVerification;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface VerificationService {

    @POST("mobile_verification")
    rx.Observable<VerificationResult> sendMobileVerification(@Header("Authorization") String authorization, @Body MobileVerification mobileVerification);
}
