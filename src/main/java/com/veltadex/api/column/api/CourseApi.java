package com.veltadex.api.column.api;

import com.veltadex.api.column.model.ColumnSampleSimple;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CourseApi {

    @GET("column_samples/{columnId}")
    rx.Observable<List<ColumnSampleSimple>> getColumnSamples(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("next_page") Integer nextPage, @Query("page_size") Integer pageSize, @Query("param4") String param4, @Query("param5") String param5);
}
