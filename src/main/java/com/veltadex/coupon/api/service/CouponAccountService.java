/*
 * Retrofit interface for account calls on the coupon host: one reads paid status, the other posts
 * an ActivityRequest. Retrofit throws IllegalArgumentException if the id path value is null when
 * the request is built.
 */
package com.veltadex.coupon.api.service;

import com.veltadex.coupon.api.model.ActivityRequest;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.SuccessResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface CouponAccountService {

    /**
     * 判断用户是否已付费.
     */
    @GET("accounts/{id}/is_paid")
    Observable<PaidStatus> getIsPaid(@Path("id") Integer id);

    /**
     * 更新最后活动时间
     */
    @POST("accounts/{id}/activities")
    Observable<SuccessResponse> postActivity(
            @Path("id") Integer id,
            @Body ActivityRequest body
    );
}
