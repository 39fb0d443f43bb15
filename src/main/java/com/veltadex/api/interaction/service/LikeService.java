/*
 * Retrofit pair that likes and unlikes a target on the same likings path. like POSTs a LikeRequest
 * body and returns a LikeResponse. unlike uses DELETE with target_type and target_id as query
 * parameters and returns an UnlikeResponse.
 */
package com.veltadex.api.interaction.service;

import com.veltadex.api.interaction.model.LikeRequest;
import com.veltadex.api.interaction.model.LikeResponse;
import com.veltadex.api.interaction.model.UnlikeResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface LikeService {

    @POST("likings")
    Observable<LikeResponse> like(@Header("Authorization") String authorization, @Body LikeRequest body);

    @DELETE("likings")
    Observable<UnlikeResponse> unlike(@Header("Authorization") String authorization, @Query("target_type") String targetType, @Query("target_id") String targetId);
}
