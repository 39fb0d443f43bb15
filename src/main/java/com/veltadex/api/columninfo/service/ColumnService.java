package com.veltadex.api.columninfo.service;

import com.veltadex.mentor.fantasub.model.ColumnDetail;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ColumnService {

    @GET("column/{columnId}")
    rx.Observable<ColumnDetail> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") String param2, @Query("param3") String param3);
}
