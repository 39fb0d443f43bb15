/*
 * Lists columns filtered by a type query key and paged by page, per_page, offset or limit,
 * emitting Course items. Null arguments are omitted.
 */
package com.veltadex.api.columns.service;

import com.veltadex.api.model.Course;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ColumnListService {

    @GET("columns")
    rx.Observable<List<Course>> listColumns(@Header("Authorization") String authorization, @Query("type") String type, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}
