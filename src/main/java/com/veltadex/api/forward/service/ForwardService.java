package com.veltadex.api.forward.service;

import java.util.List;

import com.veltadex.api.forward.model.ColumnForward;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ForwardService {

    @GET("forwards/{columnId}")
    rx.Observable<List<ColumnForward>> getForwards(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") Integer param2, @Query("param3") Integer param3, @Query("param4") String param4, @Query("param5") String param5);
}
