/*
 * Retrofit GET that lists ColumnForward items for one column. It offers both page/per_page and
 * offset/limit parameters. Retrofit drops any null Integer from the query, so either pair can be
 * left null.
 */
package com.veltadex.api.forward.service;

import java.util.List;

import com.veltadex.api.forward.model.ColumnForward;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ForwardService {

    @GET("forwards/{columnId}")
    rx.Observable<List<ColumnForward>> getForwards(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}
