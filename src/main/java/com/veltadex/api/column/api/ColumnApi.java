package com.veltadex.api.column.api;

import com.veltadex.api.column.model.Column;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.model.ColumnItem;
import com.veltadex.api.column.model.ColumnSummary;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ColumnApi {

    @GET("column/{columnId}")
    rx.Observable<ColumnDetail> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") String param2);

    @GET("column_detail/{columnId}")
    rx.Observable<ColumnDetail> getColumnDetail(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") String param2);

    @GET("my_columns")
    rx.Observable<List<ColumnItem>> getMyColumns(@Header("Authorization") String authorization, @Query("next_page") Integer nextPage, @Query("page_size") Integer pageSize, @Query("param3") String param3, @Query("param4") String param4);

    @GET("columns")
    rx.Observable<List<ColumnSummary>> getColumns(@Header("Authorization") String authorization);

    @GET("columns")
    rx.Observable<List<Column>> listColumns(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("page_size") Integer pageSize, @Query("param3") String param3, @Query("param4") String param4);
}
