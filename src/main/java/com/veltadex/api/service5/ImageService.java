/*
 * Lists image URL results for a target given by id and type, with optional paging, through one
 * Retrofit GET that sends no Authorization header.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.UrlResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ImageService {

//    image



    @GET("images")
    rx.Observable<List<UrlResult>> listImages(@Query("target_id") String targetId, @Query("target_type") String targetType, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

}
