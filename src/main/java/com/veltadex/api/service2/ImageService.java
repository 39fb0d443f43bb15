/*
 * Retrofit interface that lists images for a target named by id and type, with paging parameters.
 */
package com.veltadex.api.service2;

import com.veltadex.api.model3.Image;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ImageService {

    /**
     * Retrofit leaves out a query key whose value is null, so callers may pass only offset/limit
     * or only page/per_page.
     */
    @GET("images")
    Observable<List<Image>> listImages(@Query("target_id") String targetId,
                                      @Query("target_type") String targetType,
                                      @Query("offset") Integer offset,
                                      @Query("limit") Integer limit,
                                      @Query("page") Integer page,
                                      @Query("per_page") Integer pageSize);

}
