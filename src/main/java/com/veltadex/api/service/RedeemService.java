/*
 * Retrofit endpoint that posts a ResultCode body to code/redeem and returns the CouponRedemption
 * with the redeemed course.
 */
package com.veltadex.api.service;

import com.veltadex.api.model2.CouponRedemption;
import com.veltadex.api.model2.ResultCode;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface RedeemService {

    @POST("code/redeem")
    Observable<CouponRedemption> redeemCode(@Header("Authorization") String auth,
                                     @Body ResultCode body);

}
