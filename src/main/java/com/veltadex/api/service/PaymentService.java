/*
 * Retrofit payment endpoints sent with the given Authorization header. payWithFbpay posts a
 * CouponOrderRequest and yields an OkResponse, while payWithWeixin posts a CouponRequest and
 * yields the WechatPayResult order data.
 */
package com.veltadex.api.service;

import com.veltadex.api.model2.CouponOrderRequest;
import com.veltadex.api.model2.CouponRequest;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.WechatPayResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface PaymentService {

    @POST("fbpay")
    Observable<OkResponse> payWithFbpay(@Header("Authorization") String auth,
                                 @Body CouponOrderRequest body);

    @POST("weixin/pay")
    Observable<WechatPayResult> payWithWeixin(@Header("Authorization") String auth,
                                               @Body CouponRequest body);

}
