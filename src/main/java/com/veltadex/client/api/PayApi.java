/*
 * Payment POSTs that each send a request body with the token: two of them return a bare OkResult,
 * and payWeixin returns a PaymentOrder.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.OrderRequest;
import com.veltadex.a.o.model.PaymentOrder;
import com.veltadex.a.o.model.PurchaseRequest;
import com.veltadex.a.o.model.TransferRequest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface PayApi {

    /**
     * fb支付
     */
    @POST("fbpay")
    Observable<OkResult> payFb(
        @Header("Authorization") String token,
        @Body OrderRequest request
    );

    /**
     * POSTs a TransferRequest to share_bonus; a non-2xx status surfaces as an HttpException
     * through the Observable's onError.
     */
    @POST("share_bonus")
    Observable<OkResult> shareBonus(
            @Header("Authorization") String token,
            @Body TransferRequest request
    );


    /**
     * 微信支付
     */
    @POST("weixin/pay")
    Observable<PaymentOrder> payWeixin(
        @Header("Authorization") String token,
        @Body PurchaseRequest request
    );

}
