/*
 * Retrofit calls that each send a VerifyCodeRequest with a code and a mobile number:
 * checkOldMobile POSTs it to old_mobile/check and changeMobile PUTs it to mobile. Both replies are
 * fieldless, so they report only success or failure.
 */
package com.veltadex.api.account.service;

import com.veltadex.api.account.model.ActiveAppResponse;
import com.veltadex.api.account.model.VerifyCodeRequest;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface VerifyCodeApi {

    @POST("old_mobile/check")
    rx.Observable<ActiveAppResponse> checkOldMobile(@Header("Authorization") String authorization, @Body VerifyCodeRequest request);

    @PUT("mobile")
    rx.Observable<ActiveAppResponse> changeMobile(@Header("Authorization") String authorization, @Body VerifyCodeRequest request);
}
