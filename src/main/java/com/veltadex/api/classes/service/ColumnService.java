package com.veltadex.api.classes.service;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ColumnService {

    @GET("column/{classId}")
    rx.Observable<Object> getColumn(@Header("Authorization") String authorization, @Path("classId") String classId, @Query("param2") String param2);
}
