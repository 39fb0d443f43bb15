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

    @GET("columns")
    rx.Observable<List<ColumnSummary>> listColumns(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("page_size") Integer pageSize, @Query("param3") String param3, @Query("param4") String param4);

    @GET("column/{columnId}")
    rx.Observable<ColumnDetail> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") String param2);

    @GET("search/{columnId}")
    rx.Observable<List<Column>> search(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("keyword") String keyword, @Query("param3") String param3, @Query("param4") String param4, @Query("offset_for") Integer offsetFor, @Query("page_size") Integer pageSize);

    @POST("flag/{columnId}")
    rx.Observable<Task> createFlag(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Body CreateTaskBody taskCreationProps);

    @GET("exercise/{columnId}")
    rx.Observable<Exercise> getExercise(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") String param2);
}
