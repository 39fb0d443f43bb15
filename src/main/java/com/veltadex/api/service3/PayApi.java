/*
 * Retrofit interface for two payment requests: fbpay, answered by a bare ok flag, and weixin/pay,
 * answered by the full payment result object. Both send the caller's Authorization header.
 */
package com.veltadex.api.service3;

import com.veltadex.api.model4.OkResult;
import com.veltadex.api.model4.OrderRequest;
import com.veltadex.api.model4.PromotionOrderRequest;
import com.veltadex.api.model4.WeixinPayResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface PayApi {

    @POST("fbpay")
    public Observable<OkResult> payFbpay(
            @Header("Authorization") String authorization,
            @Body OrderRequest body
    );

    @POST("weixin/pay")
    public Observable<WeixinPayResult> payWeixin(
            @Header("Authorization") String authorization,
            @Body PromotionOrderRequest body
    );
}
