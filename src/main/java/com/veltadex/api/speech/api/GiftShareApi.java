/*
 * Retrofit endpoints that read a gift share by its key as a list of GiftShare, with both paging
 * styles and an Authorization header. The two methods send the identical request and differ only
 * in whether the Observable delivers the bare list or a Response wrapping it.
 */
package com.veltadex.api.speech.api;

import com.veltadex.api.speech.model.GiftShare;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface GiftShareApi {

    @GET("gift_shares/{share_key}")
    Observable<List<GiftShare>> getGiftShares(@Header("Authorization") String authorization,
            @Path("share_key") String shareKey,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    /**
     * Through Response the caller sees status and headers, and an HTTP error status comes back as
     * a Response instead of failing the Observable.
     */
    @GET("gift_shares/{share_key}")
    Observable<Response<List<GiftShare>>> getGiftSharesWithResponse(@Header("Authorization") String authorization,
            @Path("share_key") String shareKey,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}
