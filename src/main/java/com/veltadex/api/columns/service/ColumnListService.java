package com.veltadex.api.columns.service;

import com.veltadex.api.model.Course;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ColumnListService {

    @GET("columns")
    rx.Observable<List<Course>> listColumns(@Header("Authorization") String authorization, @Query("param1") String param1, @Query("page") Integer page, @Query("page_size") Integer pageSize, @Query("param4") String param4, @Query("param5") String param5);
}
