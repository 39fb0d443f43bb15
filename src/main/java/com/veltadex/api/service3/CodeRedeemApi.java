/*
 * Retrofit interface that posts a code request body to code/redeem with the caller's Authorization
 * header and returns the resulting Coupon.
 */
package com.veltadex.api.service3;

import com.veltadex.api.model4.CodeRequest;
import com.veltadex.api.model4.Coupon;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface CodeRedeemApi {

    @POST("code/redeem")
    public Observable<Coupon> redeemCode(
            @Header("Authorization") String authorization,
            @Body CodeRequest body
    );
}
