/*
 * Retrofit endpoints for columns: listing them, fetching one with a fields selector, searching
 * within one, creating a flag and reading a column's exercise. Each call carries the Authorization
 * header and returns an Observable that emits the body as parsed by Gson.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.Column;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.model.ColumnSummary;
import com.veltadex.api.column.model.CreateTaskBody;
import com.veltadex.api.column.model.Exercise;
import com.veltadex.api.column.model.Task;
import java.util.List;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ColumnApi {

    /**
     * Sends both offset/limit and page/per_page. Any null argument is dropped from the query
     * string, so a caller can use either paging style.
     */
    @GET("columns")
    rx.Observable<List<ColumnSummary>> listColumns(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("per_page") Integer perPage, @Query("page") Integer page, @Query("limit") Integer limit);

    @GET("columns/{columnId}")
    rx.Observable<ColumnDetail> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("fields") String fields);

    @GET("columns/{columnId}/search")
    rx.Observable<List<Column>> search(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("keyword") String keyword, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * POSTs to flag/{columnId} and emits a Task with a nested Column.
     */
    @POST("flag/{columnId}")
    rx.Observable<Task> createFlag(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Body CreateTaskBody taskCreationProps);

    @GET("columns/{columnId}/exercise")
    rx.Observable<Exercise> getExercise(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("fields") String fields);
}
