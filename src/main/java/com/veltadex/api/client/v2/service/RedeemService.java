package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.CodeRequest;
import com.veltadex.api.model.Coupon;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 兑换码
 */
public interface RedeemService {

  /**
   * 使用兑换码
   */
  @POST("code/redeem")
  rx.Observable<Coupon> redeemCode(@Header("Authorization") String authorization, @Body CodeRequest body);
  
}
