/*
 * Retrofit service with three endpoints; each call takes the Authorization header value from the
 * caller and returns an rx Observable, and the relative paths resolve against the base URL of the
 * Retrofit that creates the interface.
 */
package com.veltadex.api.client.service2;

import com.veltadex.api.response.Balance;
import com.veltadex.api.payment.model.JdOrderResponse;
import com.veltadex.api.response.OrderRequest;
import com.veltadex.api.response.WxPayResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface PaymentApi {

    @GET("balance")
    Observable<Balance> getBalance(@Header("Authorization") final String accessToken);

    /**
     * Both order calls post the same OrderRequest body and differ only in path and response type.
     */
    @POST("jd_order")
    Observable<JdOrderResponse> createJdOrder(@Header("Authorization") final String accessToken,
                                              @Body final OrderRequest body);

    @POST("wx_order")
    Observable<WxPayResponse> createWxOrder(@Header("Authorization") final String accessToken,
                                            @Body OrderRequest body);

}
