package com.veltadex.api.columns.service;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ColumnListService {

    @GET("columns")
    rx.Observable<Object> listColumns(@Header("Authorization") String authorization, @Query("param1") String param1, @Query("page") Integer page, @Query("page_size") Integer pageSize, @Query("param4") String param4, @Query("param5") String param5);
}
