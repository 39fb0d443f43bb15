/*
 * Retrofit interface for an exercise's replies, returned inside Response so callers can see status
 * and headers.
 */
package com.veltadex.openapi.fantaclassv1.api;

import com.veltadex.openapi.fantaclassv1.model.ExerciseReply;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ExerciseReplyApi {

    /**
     * Retrofit omits any null query argument, so callers may pass page/per_page or offset/limit
     * and leave the other pair null.
     */
    @GET("exercises/{exercise_id}/replies")
    Observable<Response<List<ExerciseReply>>> getExerciseReplies(@Header("Authorization") String authorization,
            @Path("exercise_id") String exerciseId,
            @Query("order") String order,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);
}
