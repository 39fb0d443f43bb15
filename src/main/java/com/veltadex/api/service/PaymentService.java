package com.veltadex.api.service;

import com.veltadex.api.model2.CouponOrderRequest;
import com.veltadex.api.model2.CouponRequest;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.WechatPayResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.d_2;

/**
 * weixin/pay returns a WechatPayResult with prepay id, nonce and signature. fbpay returns only an
 * OkResponse.
 */
public interface PaymentService {

    @POST("fbpay")
    d_2<OkResponse> payWithFbpay(@Header("Authorization") String auth,
                                 @Body CouponOrderRequest body);

    @POST("weixin/pay")
    d_2<WechatPayResult> payWithWeixin(@Header("Authorization") String auth,
                                               @Body CouponRequest body);

}
