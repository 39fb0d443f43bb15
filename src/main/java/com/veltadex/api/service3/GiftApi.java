/*
 * Retrofit interface for creating a gift order on a speech and for listing who received a shared
 * gift, keyed by its share key.
 */
package com.veltadex.api.service3;

import com.veltadex.api.model4.CountRequest;
import com.veltadex.api.model4.GiftOrder;
import com.veltadex.api.model4.Offer;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface GiftApi {

    /**
     * The id fills {id} in the path and is URL-encoded by Retrofit.
     */
    @POST("speeches/{id}/gift_order")
    public Observable<GiftOrder> createGiftOrder(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Body CountRequest body
    );

    @GET("gift_info/{share_key}/receivers")
    public Observable<List<Offer>> listGiftReceivers(
            @Header("Authorization") String authorization,
            @Path("share_key") String shareKey,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * Same request as listGiftReceivers, but wrapped in Response so the caller can read the status
     * code and headers alongside the list; a non-2xx answer arrives as a Response instead of an
     * error.
     */
    @GET("gift_info/{share_key}/receivers")
    public Observable<Response<List<Offer>>> listGiftReceiversWrapped(
            @Header("Authorization") String authorization,
            @Path("share_key") String shareKey,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

}
