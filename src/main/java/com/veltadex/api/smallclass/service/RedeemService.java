/*
 * Retrofit endpoint that redeems a code: it posts a CodeRequest with an Authorization header and
 * decodes the Coupon naming the column it unlocks.
 */
package com.veltadex.api.smallclass.service;

import com.veltadex.api.smallclass.model.CodeRequest;
import com.veltadex.api.smallclass.model.Coupon;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

public interface RedeemService {

    @POST("coupons/redeem")
    Observable<Coupon> redeemCode(@Header("Authorization") String authorization, @Body CodeRequest body);
}
