/*
 * Retrofit declarations for two paged rankings that share the same offset, limit and sort
 * parameters.
 */
package com.veltadex.sdk.service.api;

import com.veltadex.sdk.service.model.RankItem;
import com.veltadex.sdk.service.model.TalentItem;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface RankApi {

    /**
     * Unlike getRankedPeople, sends no Authorization header.
     */
    @GET("ranks")
    Observable<List<RankItem>> getRank(@Query("offset") int offset, @Query("limit") int limit,
                                       @Query("order_by") String orderBy, @Query("order") String order);

    /**
     * A null authorization leaves the header off, since Retrofit skips header values that are
     * null.
     */
    @GET("ranks/people")
    Observable<List<TalentItem>> getRankedPeople(@Header("Authorization") String authorization,
                                                 @Query("offset") int offset, @Query("limit") int limit,
                                                 @Query("order_by") String orderBy, @Query("order") String order);
}
