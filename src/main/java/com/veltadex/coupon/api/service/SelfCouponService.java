/*
 * Retrofit interface for the signed-in user's own records: study history, purchases filtered by
 * target type, and held coupons. Each call sends the Authorization header plus both page/per_page
 * and limit/offset paging values; null ones are dropped from the query string, and a null
 * targetType drops the filter. Three more methods repeat the purchase request under other names or
 * with a Response wrapper.
 */
package com.veltadex.coupon.api.service;

import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.coupon.api.model.UserCoupon;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

/**
 * For self info.
 */

public interface SelfCouponService {

    /**
     * 获取最新学习记录
     */
    @GET("self/study")
    Observable<java.util.List<SelfPurchaseItem>> getSelfStudy(
            @Header("Authorization") String token,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset
    );

    /**
     * 获取品类商品购买列表
     */
    @GET("self/purchase")
    Observable<java.util.List<SelfPurchaseItem>> getSelfPurchase(
            @Header("Authorization") String token,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("target_type") String targetType
    );

    /**
     * 获取自己的优惠券
     */
    @GET("self/coupons")
    Observable<java.util.List<UserCoupon>> getSelfCoupons(
            @Header("Authorization") String token,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset
    );

    /**
     * Same request as getSelfPurchase, returning Retrofit's Response so the status code and
     * headers are readable beside the parsed list.
     */
    @GET("self/purchase")
    Observable<Response<java.util.List<SelfPurchaseItem>>> getSelfPurchaseWithResponse(
            @Header("Authorization") String token,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("target_type") String targetType
    );

    /**
     * Sends exactly the request getSelfPurchase sends and returns the same parsed list.
     */
    @GET("self/purchase")
    Observable<java.util.List<SelfPurchaseItem>> getPurchasedItems(
            @Header("Authorization") String token,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("target_type") String targetType
    );

    /**
     * Identical to getSelfPurchaseWithResponse: same endpoint, query parameters and
     * Response-wrapped result.
     */
    @GET("self/purchase")
    Observable<Response<java.util.List<SelfPurchaseItem>>> getPurchasedItemsResponse(
            @Header("Authorization") String token,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("target_type") String targetType
    );
}
