/*
 * Column endpoints, all carrying the Authorization header: one column by id, its detail sub-path,
 * the my_columns list, and the full columns list in two result shapes.
 */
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

    /**
     * The two single-column calls differ only in the /detail suffix. Both pass fields as a query
     * parameter and parse into ColumnDetail.
     */
    @GET("columns/{columnId}")
    rx.Observable<ColumnDetail> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("fields") String fields);

    @GET("columns/{columnId}/detail")
    rx.Observable<ColumnDetail> getColumnDetail(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("fields") String fields);

    /**
     * Takes both page/per_page and offset/limit. Retrofit leaves out any null query argument, so a
     * caller may supply just one pair.
     */
    @GET("my_columns")
    rx.Observable<List<ColumnItem>> getMyColumns(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("columns")
    rx.Observable<List<ColumnSummary>> getColumns(@Header("Authorization") String authorization);

    /**
     * Same columns path as getColumns, but it adds paging queries and parses each item as Column
     * instead of ColumnSummary.
     */
    @GET("columns")
    rx.Observable<List<Column>> listColumns(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("per_page") Integer perPage, @Query("page") Integer page, @Query("limit") Integer limit);
}
