/*
 * Likes and unlikes an exercise. A like posts an ExerciseQuery JSON body to like, and an unlike
 * sends a DELETE to the target's likings path.
 */
package com.veltadex.api.column.api;

import com.veltadex.api.column.model.ActionResult;
import com.veltadex.api.column.model.ExerciseQuery;
import com.veltadex.api.column.model.SimpleResult;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ExerciseLikeApi {

    @POST("like")
    rx.Observable<ActionResult> postLike(@Header("Authorization") String authorization, @Body ExerciseQuery exerciseQuery);

    /**
     * target_type exercise with id 7 yields exercises/7/likings.
     */
    @DELETE("{target_type}s/{target_id}/likings")
    rx.Observable<SimpleResult> deleteLike(@Header("Authorization") String authorization, @Path("target_type") String targetType, @Path("target_id") String targetId);
}
