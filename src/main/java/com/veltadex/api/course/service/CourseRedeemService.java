/*
 * Declares a Retrofit call that posts a ResultCode as the JSON body to redeem_code, with the
 * Authorization header, and emits the parsed CouponRedemption.
 */
package com.veltadex.api.course.service;

import com.veltadex.api.model2.CouponRedemption;
import com.veltadex.api.model2.ResultCode;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CourseRedeemService {

    @POST("redeem_code")
    rx.Observable<CouponRedemption> redeemCode(@Header("Authorization") String authorization, @Body ResultCode resultCode);
}
