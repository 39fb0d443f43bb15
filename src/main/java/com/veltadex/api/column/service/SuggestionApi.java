/*
 * Keyword search under search/{columnId}, paged by offset and per_page, that emits a list of
 * ColumnSuggestion parsed by Gson. A null keyword is left out of the query.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.ColumnSuggestion;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SuggestionApi {

    @GET("search/{columnId}")
    rx.Observable<List<ColumnSuggestion>> search(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("keyword") String keyword, @Query("offset") Integer offset, @Query("per_page") Integer perPage);
}
