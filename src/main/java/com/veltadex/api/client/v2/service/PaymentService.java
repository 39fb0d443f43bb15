package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.CouponOrderBody;
import com.veltadex.api.model.OrderRequest;
import com.veltadex.api.model.ResultResponse;
import com.veltadex.api.model.WxPayOrder;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 支付
 */
public interface PaymentService {

  /**
   * 创建微信支付订单
   */
  @POST("weixin/pay")
  rx.Observable<WxPayOrder> createWeixinPayment(@Header("Authorization") String authorization, @Body OrderRequest body);

  /**
   * fbpay 支付
   */
  @POST("fbpay")
  rx.Observable<ResultResponse> createFbPayment(@Header("Authorization") String authorization, @Body CouponOrderBody body);
  
}
