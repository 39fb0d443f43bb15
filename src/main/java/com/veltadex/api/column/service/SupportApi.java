package com.veltadex.api.column.service;

import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.CancelSupportResult;
import com.veltadex.api.column.model.SupportRequest;
import com.veltadex.api.column.model.SupportResult;
import java.util.List;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SupportApi {

    @GET("supporters/{lessonId}")
    rx.Observable<List<Author>> getSupporters(@Header("Authorization") String authorization, @Query("param1") String param1, @Path("lessonId") String lessonId, @Query("param3") String param3, @Query("param4") String param4, @Query("param5") Integer param5, @Query("param6") Integer param6);

    @POST("support")
    rx.Observable<SupportResult> postSupport(@Header("Authorization") String authorization, @Body SupportRequest supportRequest);

    @DELETE("support/{id}")
    rx.Observable<CancelSupportResult> deleteSupport(@Header("Authorization") String authorization, @Query("type") String type, @Path("id") String id);
}
