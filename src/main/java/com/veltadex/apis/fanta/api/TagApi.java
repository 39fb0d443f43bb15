/*
 * Retrofit interface listing tags for a target given by targetId and targetType, with no
 * Authorization header; null query values are left out.
 */
package com.veltadex.apis.fanta.api;

import com.veltadex.apis.fanta.model.AlbumTag;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface TagApi {

    @GET("tags")
    Observable<List<AlbumTag>> getTags(@Query("target_id") String targetId,
            @Query("target_type") String targetType,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}
