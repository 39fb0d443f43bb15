/*
 * Retrofit interface for the coupon endpoints, turned into a proxy by
 * CouponApiClient.createService. Every method takes the raw Authorization header value and returns
 * an RxJava Observable that runs the HTTP call when subscribed. Null header or query arguments are
 * left out of the request, so optional paging or filter values can be passed as null.
 */
package com.veltadex.coupon.api.service;

import com.veltadex.coupon.api.model.CouponClaimRequest;
import com.veltadex.coupon.api.model.CouponUnreadCount;
import com.veltadex.coupon.api.model.EmptyResponse;
import com.veltadex.coupon.api.model.RecommendItem;
import com.veltadex.coupon.api.model.SuccessResponse;
import com.veltadex.coupon.api.model.UserCoupon;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 优惠券相关服务.
 */

public interface CouponService {

    /**
     * 获取用户优惠券列表.
     */
    @GET("coupons")
    Observable<java.util.List<UserCoupon>> getCoupons(
            @Header("Authorization") String token,
            @Query("source") String source,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset
    );

    /**
     * 获取可用优惠券列表.
     */
    @GET("coupons/available")
    Observable<java.util.List<UserCoupon>> getAvailableCoupons(
            @Header("Authorization") String token,
            @Query("target_type") String targetType,
            @Query("target_id") String targetId,
            @Query("item_price") java.util.List<Integer> itemPrice // 单价数组
    );

    /**
     * Same request as getAvailableCoupons, but wraps the list in Retrofit's Response so callers
     * can read the HTTP status and headers too. Each element of itemPrice becomes a repeated
     * item_price query parameter; for example, [100, 250] gives item_price=100&item_price=250.
     */
    @GET("coupons/available")
    Observable<Response<java.util.List<UserCoupon>>> getAvailableCouponsResponse(
            @Header("Authorization") String token,
            @Query("target_type") String targetType,
            @Query("target_id") String targetId,
            @Query("item_price") java.util.List<Integer> itemPrice // 单价数组
    );

    /**
     * 令用户获得优惠券.
     */
    @POST("coupons")
    Observable<SuccessResponse> claimCoupons(
            @Header("Authorization") String token,
            @Body CouponClaimRequest body
    );

    /**
     * 获取一个优惠券推荐的商品
     */
    @GET("coupons/{id}/recommend_items")
    Observable<java.util.List<RecommendItem>> getRecommendItems(
            @Header("Authorization") String token,
            @Path("id") Integer id,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * 获取近期未读券
     */
    @GET("coupons/unread")
    Observable<CouponUnreadCount> getUnreadCount(
            @Header("Authorization") String token
    );

    /**
     * 删除近期未读券
     */
    @DELETE("coupons/unread")
    Observable<EmptyResponse> deleteUnreadCoupons(
            @Header("Authorization") String token
    );

    /**
     * 领取新人券
     */
    @POST("novice/coupons")
    Observable<SuccessResponse> claimNoviceCoupons(
            @Header("Authorization") String token
    );

    /**
     * Overload of getCoupons told apart only by its parameter list: with these four arguments it
     * calls coupons/available and matches getAvailableCouponsResponse exactly, not the coupons
     * list reached by the six-argument version.
     */
    @GET("coupons/available")
    Observable<Response<java.util.List<UserCoupon>>> getCoupons(
            @Header("Authorization") String token,
            @Query("target_type") String targetType,
            @Query("target_id") String targetId,
            @Query("item_price") java.util.List<Integer> itemPrice
    );
}
