package com.veltadex.api.column.service;

import com.veltadex.api.column.model.ColumnSummary;
import com.veltadex.api.column.model.FlagDetail;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ColumnService {

    @GET("column/{columnId}")
    rx.Observable<Object> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") String param2, @Query("param3") String param3);

    @GET("flag/{flagId}")
    rx.Observable<FlagDetail> getFlag(@Header("Authorization") String authorization, @Path("flagId") String flagId);

    @GET("columns")
    rx.Observable<List<ColumnSummary>> getColumns(@Header("Authorization") String authorization);
}
