/*
 * Three overloads hit the same columns/{columnId} path and differ only in their extra query keys
 * and in how the body is parsed: as a Column, as a Response of Column that keeps the status, or as
 * a Course.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.Column;
import com.veltadex.api.column.model.ColumnSummary;
import com.veltadex.api.column.model.Course;
import com.veltadex.api.column.model.FlagDetail;
import java.util.List;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ColumnService {

    @GET("columns/{columnId}")
    rx.Observable<Column> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId);

    /**
     * With itemId null the URL matches the two-argument call, but the result still keeps the
     * status code and headers.
     */
    @GET("columns/{columnId}")
    rx.Observable<Response<Column>> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("item_id") String itemId);

    @GET("columns/{columnId}")
    rx.Observable<Course> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("item_id") String itemId, @Query("scene_id") String sceneId);

    @GET("flag/{flagId}")
    rx.Observable<FlagDetail> getFlag(@Header("Authorization") String authorization, @Path("flagId") String flagId);

    /**
     * Lists columns without any paging parameters.
     */
    @GET("columns")
    rx.Observable<List<ColumnSummary>> getColumns(@Header("Authorization") String authorization);
}
