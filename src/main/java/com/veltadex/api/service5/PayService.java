/*
 * Retrofit calls that start payments: a Weixin prepay order, an Android recharge, fbpay for a
 * trade order or for a question, and an app payment for a question. Each posts its request model
 * with the Authorization header.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.BonusOrder;
import com.veltadex.api.model6.TradeOrder;
import com.veltadex.api.model6.OrderRequest;
import com.veltadex.api.model6.PromoteRequest;
import com.veltadex.api.model6.PaymentResult;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PrepayOrder;
import com.veltadex.api.model6.TradeOrder2;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PayService {

//    pay


    @POST("weixin/pay")
    rx.Observable<PrepayOrder> createWeixinPay(@Header("Authorization") String authorization, @Body OrderRequest body);

    @POST("trade/recharge/android")
    rx.Observable<PaymentResult> createRecharge(@Header("Authorization") String authorization, @Body PromoteRequest body);

    @POST("fbpay")
    rx.Observable<OkResponse> createFbPay(@Header("Authorization") String authorization, @Body TradeOrder2 body);

    @POST("questions/{id}/fbpay/android")
    rx.Observable<OkResponse> createQuestionFbPay(@Header("Authorization") String authorization, @Path("id") String id, @Body BonusOrder body);

    /**
     * Wrapped in retrofit2.Response, so the status code and headers reach the caller and an HTTP
     * error status arrives as a value instead of through onError.
     */
    @POST("app/questions/{id}/pay")
    rx.Observable<retrofit2.Response<PrepayOrder>> createAppQuestionPay(@Header("Authorization") String authorization, @Path("id") String id, @Body TradeOrder body);

    /**
     * Posts a PromoteRequest to trade/recharge/android exactly as createRecharge does.
     */
    @POST("trade/recharge/android")
    rx.Observable<PaymentResult> postPromote(@Header("Authorization") String authorization, @Body PromoteRequest body);
}
