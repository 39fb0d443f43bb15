/*
 * Retrofit interface whose single GET to boards/coupon_rules emits the coupon rules, wrapped in
 * BoardData, as an RxJava Observable.
 */
package com.veltadex.fanta.feature.coupon.data.api;

import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.feature.coupon.data.CouponRule;

import retrofit2.http.GET;

import rx.Observable;

public interface CouponRuleApi {

    /**
     * 使用规则
     */
    @GET("boards/coupon_rules")
    Observable<BoardData<CouponRule>> fetchCouponRules();

}
