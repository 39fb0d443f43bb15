/*
 * Lists the partners of a column, optionally narrowed by a role query key, with page, per_page,
 * offset and limit paging. Each null argument is omitted from the URL.
 */
package com.veltadex.api.community.service;

import com.veltadex.api.community.model.Partner;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PartnersService {

    @GET("columns/{columnId}/partners")
    rx.Observable<List<Partner>> getPartners(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("role") String role, @Query("offset") Integer offset, @Query("limit") Integer limit);
}
