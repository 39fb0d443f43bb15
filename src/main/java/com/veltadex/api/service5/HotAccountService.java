/*
 * Lists hot master accounts as ExpertSummary items through one authorized Retrofit GET whose null
 * paging arguments are dropped from the query string.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.ExpertSummary;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface HotAccountService {

//    hot-account



    @GET("accounts/hot_master")
    rx.Observable<List<ExpertSummary>> listHotMasters(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

}
