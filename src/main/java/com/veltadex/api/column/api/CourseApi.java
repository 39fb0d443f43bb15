/*
 * Retrofit call that lists simple column samples for one column id, paged by page and per_page or
 * by offset and limit. Null paging values are left out of the query.
 */
package com.veltadex.api.column.api;

import com.veltadex.api.column.model.ColumnSampleSimple;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CourseApi {

    @GET("column_samples/{columnId}")
    rx.Observable<List<ColumnSampleSimple>> getColumnSamples(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}
